/*
 * Supplies a NavigationRepository by resolving a KioskLifecycleManager and returning its getMenu()
 * value through KioskModule.provideMenuManager.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MenuManagerFactory implements Factory<NavigationRepository> {
  // Queried on every get(); the factory caches no NavigationRepository.
  private final Provider<KioskLifecycleManager> providerProvider;

  public MenuManagerFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public NavigationRepository get() {
    return proxyProvideMenuManager(providerProvider.get());
  }

  public static MenuManagerFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new MenuManagerFactory(providerProvider);
  }

  // Static route without a Provider; a null from getMenu() throws NullPointerException with the
  // message below instead of being injected.
  public static NavigationRepository proxyProvideMenuManager(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(
        KioskModule.provideMenuManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
