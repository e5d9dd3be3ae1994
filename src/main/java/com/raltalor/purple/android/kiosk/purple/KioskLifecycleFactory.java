/*
 * Obtains a MenuItemsHost from the KioskLifecycleManager through KioskModule.provideAppRegistry,
 * so code that injects a MenuItemsHost receives whatever that module method returns for the
 * lifecycle manager. The single provider field is read on each get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskLifecycleFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskLifecycleFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public MenuItemsHost provideInstance() {
    return proxyProvideAppRegistry(lifecycleManagerProvider.get());
  }

  public static KioskLifecycleFactory create(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    return new KioskLifecycleFactory(lifecycleManagerProvider);
  }

  public static MenuItemsHost proxyProvideAppRegistry(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.provideAppRegistry(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
