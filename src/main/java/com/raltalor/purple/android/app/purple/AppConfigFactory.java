/*
 * Builds a DynamicConfigManager from a ConfigUpdater: get() pulls the updater from its provider
 * and passes it through provideConfigSource to PurpleModule.provideConfigSource, which must not
 * return null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppConfigFactory implements Factory<DynamicConfigManager> {

    private final Provider<ConfigUpdater> source;

    public AppConfigFactory(Provider<ConfigUpdater> source) {
        this.source = source;
    }

    @Override
    public DynamicConfigManager get() {
        return provideConfigSource(source.get());
    }

    public static AppConfigFactory create(Provider<ConfigUpdater> source) {
        return new AppConfigFactory(source);
    }

    /**
     * A null from the module throws NullPointerException with the message below, so consumers of
     * DynamicConfigManager never receive null from this binding.
     */
    public static DynamicConfigManager provideConfigSource(ConfigUpdater source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideConfigSource(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
