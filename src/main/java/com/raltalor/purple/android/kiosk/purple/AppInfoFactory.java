/*
 * Supplies a StartupTask by resolving a KioskLifecycleManager and returning its getTheme() value
 * through KioskModule.provideAppInfo.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppInfoFactory implements Factory<StartupTask> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public AppInfoFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public StartupTask get() {
    // Both the provider lookup and the module call run on every invocation; nothing is cached in
    // this factory.
    return proxyProvideAppInfo(providerProvider.get());
  }

  public static AppInfoFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new AppInfoFactory(providerProvider);
  }

  // A null StartupTask ends in a NullPointerException with the message below.
  public static StartupTask proxyProvideAppInfo(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideAppInfo(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
