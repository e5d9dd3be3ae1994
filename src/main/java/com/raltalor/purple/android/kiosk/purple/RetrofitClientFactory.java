/*
 * Builds a Retrofit instance from an OkHttpClient and an HttpUrl through
 * KioskModule.provideGsonRetrofit; it takes the same two inputs as RetrofitAuthFactory but calls a
 * different module method. Both providers are read on every get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitClientFactory implements Factory {
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<okhttp3.HttpUrl> interceptorProvider;

  public RetrofitClientFactory(Provider<OkHttpClient> clientProvider, Provider<okhttp3.HttpUrl> interceptorProvider) {
    this.clientProvider = clientProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public Retrofit provideInstance() {
    // The client is read first and the URL second, following argument order.
    return proxyProvideRetrofit(clientProvider.get(), interceptorProvider.get());
  }

  public static RetrofitClientFactory create(Provider<OkHttpClient> clientProvider, Provider<okhttp3.HttpUrl> interceptorProvider) {
    return new RetrofitClientFactory(clientProvider, interceptorProvider);
  }

  public static Retrofit proxyProvideRetrofit(OkHttpClient client, okhttp3.HttpUrl interceptor) {
    return Preconditions.checkNotNull(KioskModule.provideGsonRetrofit(client, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
