/*
 * Creates the HttpLoggingInterceptor from the KioskConfiguration through
 * KioskModule.provideLoggingInterceptor; the HTTP client factories in this package take an
 * HttpLoggingInterceptor as their second input. Each get call reads the configuration again and
 * calls the module again.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory {
  private final Provider<KioskConfiguration> configurationProvider;

  public LoggingInterceptorFactory(Provider<KioskConfiguration> configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public HttpLoggingInterceptor provideInstance() {
    return proxyProvideLoggingInterceptor(configurationProvider.get());
  }

  public static LoggingInterceptorFactory create(Provider<KioskConfiguration> configurationProvider) {
    return new LoggingInterceptorFactory(configurationProvider);
  }

  /**
   * A null interceptor from the module is refused with NullPointerException rather than returned.
   */
  public static HttpLoggingInterceptor proxyProvideLoggingInterceptor(KioskConfiguration configuration) {
    return Preconditions.checkNotNull(KioskModule.provideLoggingInterceptor(configuration), "Cannot return null from a non-@Nullable @Provides method");
  }
}
