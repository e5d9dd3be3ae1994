/*
 * Builds a Retrofit instance from an OkHttpClient and an HttpUrl by calling
 * KioskModule.provideSearchRetrofit. Both inputs come from providers that are read on every get
 * call, and the factory keeps no other state.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitAuthFactory implements Factory {
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<HttpUrl> interceptorProvider;

  public RetrofitAuthFactory(Provider<OkHttpClient> clientProvider, Provider<HttpUrl> interceptorProvider) {
    this.clientProvider = clientProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public Retrofit provideInstance() {
    // The client is fetched before the URL; if the client provider throws, the URL provider is
    // never read.
    return proxyProvideSearchRetrofit(clientProvider.get(), interceptorProvider.get());
  }

  public static RetrofitAuthFactory create(Provider<OkHttpClient> clientProvider, Provider<HttpUrl> interceptorProvider) {
    return new RetrofitAuthFactory(clientProvider, interceptorProvider);
  }

  public static Retrofit proxyProvideSearchRetrofit(OkHttpClient client, HttpUrl interceptor) {
    return Preconditions.checkNotNull(KioskModule.provideSearchRetrofit(client, interceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
