/*
 * Obtains a MetadataManager for Dagger from the KioskLifecycleManager by way of
 * KioskModule.provideAppEvents. The lifecycle manager comes from the single provider field, read
 * on each get call, and a null result from the module is refused rather than returned.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskAppConfigFactory implements Factory {
  private final Provider<KioskLifecycleManager> lifecycleManagerProvider;

  public KioskAppConfigFactory(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * get delegates here; this method returns the narrower MetadataManager type while get only
   * promises Object.
   */
  public MetadataManager provideInstance() {
    return proxyProvideAppEvents(lifecycleManagerProvider.get());
  }

  public static KioskAppConfigFactory create(Provider<KioskLifecycleManager> lifecycleManagerProvider) {
    return new KioskAppConfigFactory(lifecycleManagerProvider);
  }

  public static MetadataManager proxyProvideAppEvents(KioskLifecycleManager lifecycleManager) {
    return Preconditions.checkNotNull(KioskModule.provideAppEvents(lifecycleManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
