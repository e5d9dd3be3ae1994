/*
 * Supplies an OkHttpClient to Dagger by reading a set of interceptors, a logging interceptor and
 * the kiosk configuration from their providers and passing all three to
 * KioskModule.provideSearchClient. get and provideInstance read the providers again and call the
 * module again on every call, so nothing is cached here. The static proxy method makes the module
 * call itself and refuses a null result.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AuthHttpClientFactory implements Factory {
  private final Provider<Set<Interceptor>> interceptorsProvider;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<KioskConfiguration> configurationProvider;

  public AuthHttpClientFactory(Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<KioskConfiguration> configurationProvider) {
    this.interceptorsProvider = interceptorsProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * Java evaluates arguments left to right, so the interceptor set is fetched before the logging
   * interceptor and the configuration; if an earlier provider throws, the later ones are never
   * read.
   */
  public OkHttpClient provideInstance() {
    return proxyProvideSearchClient(interceptorsProvider.get(), loggingInterceptorProvider.get(), configurationProvider.get());
  }

  public static AuthHttpClientFactory create(Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<KioskConfiguration> configurationProvider) {
    return new AuthHttpClientFactory(interceptorsProvider, loggingInterceptorProvider, configurationProvider);
  }

  public static OkHttpClient proxyProvideSearchClient(Set<Interceptor> originals, HttpLoggingInterceptor logging, KioskConfiguration configuration) {
    return Preconditions.checkNotNull(KioskModule.provideSearchClient(originals, logging, configuration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
