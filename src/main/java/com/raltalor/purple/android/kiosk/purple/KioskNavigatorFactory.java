/*
 * Obtains a ByteStorage from the KioskLifecycleManager by passing it to
 * KioskModule.provideAppManager; the lifecycle manager provider is the factory's only state and is
 * read on each get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskNavigatorFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskNavigatorFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * get returns this value typed as Object; callers that need the ByteStorage type call this
   * method directly.
   */
  public ByteStorage provideInstance() {
    return proxyProvideAppManager(lifecycleManagerProvider.get());
  }

  public static KioskNavigatorFactory create(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    return new KioskNavigatorFactory(lifecycleManagerProvider);
  }

  /**
   * A null result from the module raises NullPointerException instead of being returned.
   */
  public static ByteStorage proxyProvideAppManager(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.provideAppManager(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
