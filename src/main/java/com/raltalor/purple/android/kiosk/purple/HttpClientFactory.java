/*
 * Produces an OkHttpClient for Dagger by fetching the interceptor set and the logging interceptor
 * and passing both to KioskModule.provideOkHttpClient. It needs only these two inputs, with no
 * KioskConfiguration, and its static proxy can be called directly without building a factory.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientFactory implements Factory {
  private final Provider<Set<Interceptor>> interceptorsProvider;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public HttpClientFactory(Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.interceptorsProvider = interceptorsProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public OkHttpClient provideInstance() {
    return proxyProvideOkHttpClient(interceptorsProvider.get(), loggingInterceptorProvider.get());
  }

  public static HttpClientFactory create(Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new HttpClientFactory(interceptorsProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(Set<Interceptor> originals, HttpLoggingInterceptor logging) {
    return Preconditions.checkNotNull(KioskModule.provideOkHttpClient(originals, logging), "Cannot return null from a non-@Nullable @Provides method");
  }
}
