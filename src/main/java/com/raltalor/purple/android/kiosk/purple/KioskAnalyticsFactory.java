/*
 * Derives a SettingsManager from the KioskLifecycleManager: the lifecycle manager is read from its
 * provider and handed to KioskModule.provideAppRouter, whose non-null result is returned. Nothing
 * is stored besides the provider, so each get call repeats both the lookup and the module call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskAnalyticsFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskAnalyticsFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public SettingsManager provideInstance() {
    return proxyProvideAppRouter(lifecycleManagerProvider.get());
  }

  public static KioskAnalyticsFactory create(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    return new KioskAnalyticsFactory(lifecycleManagerProvider);
  }

  /**
   * Usable without a factory instance when a lifecycle manager is already at hand; a null result
   * from the module raises NullPointerException.
   */
  public static SettingsManager proxyProvideAppRouter(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.provideAppRouter(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
