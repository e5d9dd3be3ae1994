/*
 * Obtains a KioskNavigator from the KioskLifecycleManager through KioskModule.provideKioskState,
 * reading the lifecycle manager from its provider on each get call and storing nothing else.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskSessionFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskSessionFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public KioskNavigator provideInstance() {
    return proxyProvideKioskState(lifecycleManagerProvider.get());
  }

  public static KioskSessionFactory create(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    return new KioskSessionFactory(lifecycleManagerProvider);
  }

  public static KioskNavigator proxyProvideKioskState(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.provideKioskState(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
