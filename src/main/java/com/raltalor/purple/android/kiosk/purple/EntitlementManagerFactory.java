/*
 * Exposes a PurpleEntitlementManager under the EntitlementManager interface: get() resolves the
 * concrete manager, and KioskModule.provideEntitlementManager returns that same object.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntitlementManagerFactory implements Factory<EntitlementManager> {
  // Typed to the concrete class, so injecting EntitlementManager pulls in whatever
  // PurpleEntitlementManager binding the graph holds.
  private final Provider<PurpleEntitlementManager> entitlementManagerProvider;

  public EntitlementManagerFactory(Provider<PurpleEntitlementManager> entitlementManagerProvider) {
    this.entitlementManagerProvider = entitlementManagerProvider;
  }

  @Override
  public EntitlementManager get() {
    return proxyProvideEntitlementManager(entitlementManagerProvider.get());
  }

  public static EntitlementManagerFactory create(
      Provider<PurpleEntitlementManager> entitlementManagerProvider) {
    return new EntitlementManagerFactory(entitlementManagerProvider);
  }

  // The null check can only trip if the manager passed in is itself null, because the module
  // returns its argument unchanged.
  public static EntitlementManager proxyProvideEntitlementManager(
      PurpleEntitlementManager entitlementManager) {
    return Preconditions.checkNotNull(KioskModule.provideEntitlementManager(entitlementManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
