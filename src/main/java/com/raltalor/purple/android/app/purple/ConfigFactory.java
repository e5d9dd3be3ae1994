/*
 * Derives an AppConfig2 from an AppConfigProvider via PurpleModule.provideConfig; get() fetches
 * the provider's value each time, and the static method forbids a null result.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<AppConfig2> {

    private final Provider<AppConfigProvider> config;

    public ConfigFactory(Provider<AppConfigProvider> config) {
        this.config = config;
    }

    @Override
    public AppConfig2 get() {
        return provideConfig(config.get());
    }

    /**
     * Returns a new factory per call, storing the given provider without invoking it yet.
     */
    public static ConfigFactory create(Provider<AppConfigProvider> config) {
        return new ConfigFactory(config);
    }

    public static AppConfig2 provideConfig(AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideConfig(config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
