/*
 * Supplies the AppConfig2 binding: get() resolves a KioskLifecycleManager, and
 * KioskModule.provideConfigSource returns its getConfig() value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfigSourceFactory implements Factory<AppConfig2> {
  // The only dependency, and it is read afresh on each get().
  private final Provider<KioskLifecycleManager> providerProvider;

  public ConfigSourceFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AppConfig2 get() {
    return proxyProvideConfigSource(providerProvider.get());
  }

  public static ConfigSourceFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new ConfigSourceFactory(providerProvider);
  }

  // Static path usable without a Provider; a null from getConfig() is turned into a
  // NullPointerException with the message below.
  public static AppConfig2 proxyProvideConfigSource(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideConfigSource(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
