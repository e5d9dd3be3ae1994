/*
 * Dagger factory that builds a new KioskFragmentViewModel on each get call, passing the sync
 * manager, issue content manager, kiosk service, kiosk configuration and persistent data service
 * from five providers. The providers are resolved at build time, not when the factory is made, so
 * each view model gets whatever the providers return then. The static create method builds a
 * factory exactly as the constructor does.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskService;

public final class PublicationIssuesViewModel_Factory implements Factory<KioskFragmentViewModel> {
  private final Provider<KioskSyncManager> syncManagerProvider;

  private final Provider<IssueContentManager> kioskConfigProvider;

  private final Provider<KioskService> purchaseNotifierProvider;

  private final Provider<KioskConfiguration> settingsProvider;

  private final Provider<PersistentDataService> imageCacheProvider;

  public PublicationIssuesViewModel_Factory(Provider<KioskSyncManager> syncManagerProvider,
      Provider<IssueContentManager> kioskConfigProvider,
      Provider<KioskService> purchaseNotifierProvider,
      Provider<KioskConfiguration> settingsProvider,
      Provider<PersistentDataService> imageCacheProvider) {
    this.syncManagerProvider = syncManagerProvider;
    this.kioskConfigProvider = kioskConfigProvider;
    this.purchaseNotifierProvider = purchaseNotifierProvider;
    this.settingsProvider = settingsProvider;
    this.imageCacheProvider = imageCacheProvider;
  }

  @Override
  public KioskFragmentViewModel get() {
    // Returns a new instance each time and does no caching.
    return createViewModel();
  }

  public static PublicationIssuesViewModel_Factory create(Provider<KioskSyncManager> syncManagerProvider,
      Provider<IssueContentManager> kioskConfigProvider,
      Provider<KioskService> purchaseNotifierProvider,
      Provider<KioskConfiguration> settingsProvider,
      Provider<PersistentDataService> imageCacheProvider) {
    return new PublicationIssuesViewModel_Factory(syncManagerProvider, kioskConfigProvider, purchaseNotifierProvider, settingsProvider, imageCacheProvider);
  }

  public KioskFragmentViewModel createViewModel() {
    // Arguments are passed in the KioskFragmentViewModel constructor's order, which must be kept
    // if that constructor changes.
    return new KioskFragmentViewModel(syncManagerProvider.get(), kioskConfigProvider.get(),
        purchaseNotifierProvider.get(), settingsProvider.get(), imageCacheProvider.get());
  }
}
