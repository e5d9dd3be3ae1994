/*
 * Exposes the KioskSyncManager as a KioskManager through KioskModule.provideKioskManager. The sync
 * manager is fetched from its provider on every get call, and nothing is cached here.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskManagerFactory implements Factory {
  private final Provider<KioskSyncManager> syncManagerProvider;

  public KioskManagerFactory(Provider<KioskSyncManager> syncManagerProvider) {
    this.syncManagerProvider = syncManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public KioskManager provideInstance() {
    return proxyProvideKioskManager(syncManagerProvider.get());
  }

  public static KioskManagerFactory create(Provider<KioskSyncManager> syncManagerProvider) {
    return new KioskManagerFactory(syncManagerProvider);
  }

  /**
   * A null returned by the module is rejected with NullPointerException, so a KioskManager
   * injected through this path is never null.
   */
  public static KioskManager proxyProvideKioskManager(KioskSyncManager syncManager) {
    return Preconditions.checkNotNull(KioskModule.provideKioskManager(syncManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
