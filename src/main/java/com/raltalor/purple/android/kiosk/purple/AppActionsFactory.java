/*
 * Supplies an IssueStore to Dagger: get() takes the current KioskLifecycleManager from its
 * provider and passes it through KioskModule.provideAppActions, which returns that manager's
 * getAnalytics() result.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppActionsFactory implements Factory<IssueStore> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public AppActionsFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public IssueStore get() {
    return proxyProvideAppActions(providerProvider.get());
  }

  public static AppActionsFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new AppActionsFactory(providerProvider);
  }

  // Rejects a null IssueStore with a NullPointerException carrying the message below, so injection
  // sites never receive null from this binding.
  public static IssueStore proxyProvideAppActions(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideAppActions(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
