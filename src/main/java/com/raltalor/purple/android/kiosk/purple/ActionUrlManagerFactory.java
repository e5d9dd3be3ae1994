/*
 * Supplies an ActionUrlManager to Dagger by resolving a KioskLifecycleManager from its provider
 * and passing it to KioskModule.provideActionUrlManager, which returns that manager's
 * getActionUrlManager() value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActionUrlManagerFactory implements Factory<ActionUrlManager> {
  // Queried on every get() call; this factory keeps no ActionUrlManager of its own, so any reuse
  // depends on what the provider hands back.
  private final Provider<KioskLifecycleManager> providerProvider;

  public ActionUrlManagerFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ActionUrlManager get() {
    return proxyProvideActionUrlManager(providerProvider.get());
  }

  public static ActionUrlManagerFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new ActionUrlManagerFactory(providerProvider);
  }

  // Static route that needs no Provider; a null from the module method becomes a
  // NullPointerException carrying the message below instead of being injected.
  public static ActionUrlManager proxyProvideActionUrlManager(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(
        KioskModule.provideActionUrlManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
