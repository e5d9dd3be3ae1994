/*
 * Supplies the okhttp3 HttpUrl binding by asking PurpleModule.provideBaseUrl for a base URL
 * derived from the AppConfigProvider; get() resolves the config each time, and the result must be
 * non-null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpClientFactory implements Factory<okhttp3.HttpUrl> {

    private final Provider<AppConfigProvider> config;

    public HttpClientFactory(Provider<AppConfigProvider> config) {
        this.config = config;
    }

    @Override
    public okhttp3.HttpUrl get() {
        return provideBaseUrl(config.get());
    }

    public static HttpClientFactory create(Provider<AppConfigProvider> config) {
        return new HttpClientFactory(config);
    }

    /**
     * HttpUrl is written fully qualified because okhttp3 is not imported in this file.
     */
    public static okhttp3.HttpUrl provideBaseUrl(AppConfigProvider config) {
        return Preconditions.checkNotNull(
                PurpleModule.provideBaseUrl(config),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
