/*
 * Supplies an OkHttp Interceptor that holds a deferred EntitlementManager: get() wraps the
 * provider in a Dagger Lazy, and KioskModule.provideEntitlementInterceptor builds a
 * TokenInterceptor around it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntitlementInterceptorFactory implements Factory<Interceptor> {
  private final Provider<EntitlementManager> entitlementManagerProvider;

  public EntitlementInterceptorFactory(Provider<EntitlementManager> entitlementManagerProvider) {
    this.entitlementManagerProvider = entitlementManagerProvider;
  }

  @Override
  public Interceptor get() {
    // DoubleCheck.lazy does not call the provider now; the first Lazy.get() resolves the manager
    // and later calls on that same Lazy reuse it. Each get() here makes a new Lazy.
    return proxyProvideEntitlementInterceptor(DoubleCheck.lazy(entitlementManagerProvider));
  }

  public static EntitlementInterceptorFactory create(
      Provider<EntitlementManager> entitlementManagerProvider) {
    return new EntitlementInterceptorFactory(entitlementManagerProvider);
  }

  // Takes the Lazy rather than the manager, so building the interceptor never forces an
  // EntitlementManager to be created.
  public static Interceptor proxyProvideEntitlementInterceptor(
      Lazy<EntitlementManager> entitlementManager) {
    return Preconditions.checkNotNull(KioskModule.provideEntitlementInterceptor(entitlementManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
