package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpClientFactory implements Factory<okhttp3.w> {

    private final Provider<AppConfigProvider> config;

    public HttpClientFactory(Provider<AppConfigProvider> config) {
        this.config = config;
    }

    @Override
    public okhttp3.w get() {
        return provideBaseUrl(config.get());
    }

    public static HttpClientFactory create(Provider<AppConfigProvider> config) {
        return new HttpClientFactory(config);
    }

    public static okhttp3.w provideBaseUrl(AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideBaseUrl(config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
