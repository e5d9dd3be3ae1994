/*
 * Supplies an Interceptor from KioskModule.provideUserAgentInterceptor; because the factory has no
 * inputs, create returns one shared instance of it.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class OkHttpClientFactory implements Factory {
  /**
   * The factory holds no state, so one instance serves every caller; each get still calls the
   * module again.
   */
  private static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

  public static OkHttpClientFactory create() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public Interceptor provideInstance() {
    return proxyProvideUserAgentInterceptor();
  }

  public static Interceptor proxyProvideUserAgentInterceptor() {
    return Preconditions.checkNotNull(KioskModule.provideUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
