/*
 * Supplies an AppLifecycleService by resolving a KioskLifecycleManager and returning its getData()
 * value through KioskModule.provideDownloadQueue.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DownloadQueueFactory implements Factory<AppLifecycleService> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public DownloadQueueFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public AppLifecycleService get() {
    // The manager is fetched on each call, so the result tracks whatever getData() returns at that
    // moment.
    return proxyProvideDownloadQueue(providerProvider.get());
  }

  public static DownloadQueueFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new DownloadQueueFactory(providerProvider);
  }

  // Callable directly with a manager; a null from getData() surfaces as a NullPointerException
  // with the message below.
  public static AppLifecycleService proxyProvideDownloadQueue(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideDownloadQueue(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
