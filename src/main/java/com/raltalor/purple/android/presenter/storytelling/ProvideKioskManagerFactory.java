/*
 * Supplies a KioskManager from MultiIssueContentPresenterModule; get() and the static
 * provideKioskManager both reach the module on every call and cache nothing.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideKioskManagerFactory implements Factory<KioskManager> {
    private final MultiIssueContentPresenterModule module;

    public ProvideKioskManagerFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public KioskManager get() {
        return provideKioskManager(module);
    }

    public static ProvideKioskManagerFactory create(MultiIssueContentPresenterModule module) {
        return new ProvideKioskManagerFactory(module);
    }

    public static KioskManager provideKioskManager(MultiIssueContentPresenterModule instance) {
        // A null manager from the module raises a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideKioskManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
