/*
 * Produces an okhttp3 Interceptor from a RequestParamsBuilder through
 * PurpleModule.provideAuthInterceptor; get() resolves the builder from its provider on each call,
 * and the static helper forbids a null interceptor.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpInterceptorFactory implements Factory<okhttp3.Interceptor> {

    private final Provider<RequestParamsBuilder> source;

    public HttpInterceptorFactory(Provider<RequestParamsBuilder> source) {
        this.source = source;
    }

    @Override
    public okhttp3.Interceptor get() {
        return provideHttpInterceptor(source.get());
    }

    public static HttpInterceptorFactory create(Provider<RequestParamsBuilder> source) {
        return new HttpInterceptorFactory(source);
    }

    /**
     * Usable without a factory instance when a RequestParamsBuilder is already at hand; a null
     * from the module throws NullPointerException.
     */
    public static okhttp3.Interceptor provideHttpInterceptor(RequestParamsBuilder source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideAuthInterceptor(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
