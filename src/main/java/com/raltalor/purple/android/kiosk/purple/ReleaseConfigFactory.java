/*
 * Supplies a DynamicConfigManager by passing the KioskLifecycleManager from its provider to
 * KioskModule.provideReleaseConfig, which returns the manager's getRemoteConfig() value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReleaseConfigFactory implements Factory<DynamicConfigManager> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public ReleaseConfigFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public DynamicConfigManager get() {
    // The manager is resolved on each call, so nothing is held between calls.
    return proxyProvideReleaseConfig(providerProvider.get());
  }

  // A null from getRemoteConfig() becomes a NullPointerException carrying the message below.
  public static DynamicConfigManager proxyProvideReleaseConfig(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideReleaseConfig(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
