/*
 * Turns the provided Retrofit instance into a KioskAPI through KioskModule.provideKioskApi; the
 * Retrofit instance is fetched from its provider again on every get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class KioskApiFactory implements Factory {
  private final Provider<Retrofit> retrofitProvider;

  public KioskApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public KioskAPI provideInstance() {
    return proxyProvideKioskApi(retrofitProvider.get());
  }

  public static KioskApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new KioskApiFactory(retrofitProvider);
  }

  public static KioskAPI proxyProvideKioskApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(KioskModule.provideKioskApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
