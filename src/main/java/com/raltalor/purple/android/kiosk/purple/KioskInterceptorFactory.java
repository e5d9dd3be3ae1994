/*
 * Supplies an Interceptor: get() resolves a RequestParamsBuilder, and
 * KioskModule.provideKioskInterceptor wraps it in a new HeadersInterceptor.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KioskInterceptorFactory implements Factory<Interceptor> {
  // Resolved per get(), so each interceptor holds the RequestParamsBuilder the provider gives at
  // that time.
  private final Provider<RequestParamsBuilder> requestParamsProvider;

  public KioskInterceptorFactory(Provider<RequestParamsBuilder> requestParamsProvider) {
    this.requestParamsProvider = requestParamsProvider;
  }

  @Override
  public Interceptor get() {
    return proxyProvideKioskInterceptor(requestParamsProvider.get());
  }

  public static KioskInterceptorFactory create(Provider<RequestParamsBuilder> requestParamsProvider) {
    return new KioskInterceptorFactory(requestParamsProvider);
  }

  // Returns a fresh HeadersInterceptor on every call; the null check cannot fail on a constructor
  // result.
  public static Interceptor proxyProvideKioskInterceptor(RequestParamsBuilder requestParams) {
    return Preconditions.checkNotNull(KioskModule.provideKioskInterceptor(requestParams), "Cannot return null from a non-@Nullable @Provides method");
  }
}
