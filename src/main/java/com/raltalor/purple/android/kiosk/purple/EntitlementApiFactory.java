/*
 * Supplies the EntitlementAPI by taking a Retrofit instance from its provider and letting
 * KioskModule.provideEntitlementApi call retrofit.create for that interface.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntitlementApiFactory implements Factory<EntitlementAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public EntitlementApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EntitlementAPI get() {
    return proxyProvideEntitlementApi(retrofitProvider.get());
  }

  public static EntitlementApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new EntitlementApiFactory(retrofitProvider);
  }

  // When the Retrofit comes from one of the module's builders, which all set
  // validateEagerly(true), a badly declared EntitlementAPI method fails during this call rather
  // than on first request.
  public static EntitlementAPI proxyProvideEntitlementApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(KioskModule.provideEntitlementApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
