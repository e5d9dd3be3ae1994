package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/** The app's menu-items host (user roles), from KioskModule.provideAppRegistry. */
public final class StoreFactory implements Factory<MenuItemsHost> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public StoreFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public MenuItemsHost get() {
    return KioskModule.provideAppRegistry(providerProvider.get());
  }

  public static StoreFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new StoreFactory(providerProvider);
  }
}
