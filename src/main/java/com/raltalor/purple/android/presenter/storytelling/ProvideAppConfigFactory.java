/*
 * Supplies the AppConfig2 held by MultiIssueContentPresenterModule: get() passes the stored module
 * to the static provideAppConfig, which asks the module on every call without caching.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.config.AppConfig2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAppConfigFactory implements Factory<AppConfig2> {
    private final MultiIssueContentPresenterModule module;

    public ProvideAppConfigFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public AppConfig2 get() {
        return provideAppConfig(module);
    }

    public static ProvideAppConfigFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideAppConfigFactory(module);
    }

    public static AppConfig2 provideAppConfig(MultiIssueContentPresenterModule instance) {
        // Rejects a null result from the module with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
