/*
 * Supplies a PluginLocator from MultiIssueContentPresenterModule; get() and the static
 * providePluginLocator reach the module on each call, with no caching here.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.plugin.PluginLocator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePluginLocatorFactory implements Factory<PluginLocator> {
    private final MultiIssueContentPresenterModule module;

    public ProvidePluginLocatorFactory(MultiIssueContentPresenterModule module) {
        this.module = module;
    }

    @Override
    public PluginLocator get() {
        return providePluginLocator(module);
    }

    public static ProvidePluginLocatorFactory create(MultiIssueContentPresenterModule module) {
        return new ProvidePluginLocatorFactory(module);
    }

    public static PluginLocator providePluginLocator(MultiIssueContentPresenterModule instance) {
        // A null locator from the module fails here with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(instance.providePluginLocator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
