/*
 * Turns the provided Retrofit into a SubscriptionAPI through KioskModule.provideSubscriptionApi,
 * reading the Retrofit provider on every get call and keeping no other state.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SubscriptionApiFactory implements Factory {
  private final Provider<Retrofit> retrofitProvider;

  public SubscriptionApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * get delegates here; this method returns the SubscriptionAPI type while get only promises
   * Object.
   */
  public SubscriptionAPI provideInstance() {
    return proxyProvideSubscriptionApi(retrofitProvider.get());
  }

  public static SubscriptionApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new SubscriptionApiFactory(retrofitProvider);
  }

  public static SubscriptionAPI proxyProvideSubscriptionApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(KioskModule.provideSubscriptionApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
