/*
 * Turns the provided Retrofit into a SearchAPI through KioskModule.provideSearchApi; the Retrofit
 * provider is the factory's only state and is read on every get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SearchApiFactory implements Factory {
  private final Provider<Retrofit> retrofitProvider;

  public SearchApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public SearchAPI provideInstance() {
    return proxyProvideSearchApi(retrofitProvider.get());
  }

  public static SearchApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new SearchApiFactory(retrofitProvider);
  }

  public static SearchAPI proxyProvideSearchApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(KioskModule.provideSearchApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
