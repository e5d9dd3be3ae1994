/*
 * Obtains a PluginLocator from the KioskLifecycleManager through KioskModule.providePluginManager.
 * The factory is built with its public constructor from a lifecycle manager provider, which is
 * read again on each get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.plugin.PluginLocator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskPluginFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskPluginFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public PluginLocator provideInstance() {
    return proxyProvidePluginManager(lifecycleManagerProvider.get());
  }

  public static PluginLocator proxyProvidePluginManager(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.providePluginManager(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
