package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<AppConfig> {

    private final Provider<AppConfigProvider> config;

    public ConfigFactory(Provider<AppConfigProvider> config) {
        this.config = config;
    }

    @Override
    public AppConfig get() {
        return provideConfig(config.get());
    }

    public static ConfigFactory create(Provider<AppConfigProvider> config) {
        return new ConfigFactory(config);
    }

    public static AppConfig provideConfig(AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideConfig(config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
