/*
 * Supplies a FontManager: get() resolves a KioskLifecycleManager, and
 * KioskModule.provideAppContext returns that manager's getNavigation() result, checked for null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppContextFactory implements Factory<FontManager> {
  // Read on each get(), so the FontManager returned is whatever the manager yields at that moment.
  private final Provider<KioskLifecycleManager> providerProvider;

  public AppContextFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public FontManager get() {
    return proxyProvideAppContext(providerProvider.get());
  }

  public static AppContextFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new AppContextFactory(providerProvider);
  }

  // Throws NullPointerException with the message below when the module returns null.
  public static FontManager proxyProvideAppContext(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideAppContext(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
