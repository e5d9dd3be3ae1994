/*
 * Builds the Retrofit instance from an OkHttpClient and an HttpUrl by delegating to
 * PurpleModule.provideRetrofit and rejecting a null result. Both inputs are resolved from their
 * providers when get() runs.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory {
    private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpClient;

    /**
     * Despite its name, this provider yields the HttpUrl passed as the second argument to
     * provideRetrofit.
     */
    private final javax.inject.Provider<okhttp3.HttpUrl> converterClient;

    public RetrofitFactory(javax.inject.Provider<okhttp3.OkHttpClient> okHttpClient, javax.inject.Provider<okhttp3.HttpUrl> converterClient) {
        super();
        this.okHttpClient = okHttpClient;
        this.converterClient = converterClient;
    }

    public Retrofit createRetrofit() {
        // The client is resolved before the URL, and both are fetched fresh on each call.
        return provideRetrofit(this.okHttpClient.get(), this.converterClient.get());
    }

    @Override
    public Object get() {
        return createRetrofit();
    }

    public static RetrofitFactory create(javax.inject.Provider<okhttp3.OkHttpClient> okHttpClient,
            javax.inject.Provider<okhttp3.HttpUrl> converterClient) {
        return new RetrofitFactory(okHttpClient, converterClient);
    }

    public static Retrofit provideRetrofit(okhttp3.OkHttpClient okHttpClient, okhttp3.HttpUrl converterClient) {
        Retrofit retrofit = PurpleModule.provideRetrofit(okHttpClient, converterClient);
        Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
        return retrofit;
    }
}
