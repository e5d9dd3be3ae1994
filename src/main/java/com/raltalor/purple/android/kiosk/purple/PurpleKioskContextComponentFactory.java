/*
 * Injection factory that builds a new AutomaticIssueOpener on every get call, taking one instance
 * from each of five providers. The providers are kept as given and read only when an opener is
 * built, so whoever supplies them decides whether instances are shared.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurpleKioskContextComponentFactory implements Factory<AutomaticIssueOpener> {

  private final Provider<IssueContentManager> kioskProvider;

  private final Provider<KioskSyncManager> contextProvider;

  private final Provider<PurpleKioskContext> purpleKioskContextProvider;

  private final Provider<KioskNavigator> kioskModelProvider;

  private final Provider<AppLifecycleService> appDataProvider;

  /**
   * Each provider is stored unchecked; a null one fails only when newInstance calls get on it.
   */
  public PurpleKioskContextComponentFactory(Provider<IssueContentManager> kioskProvider,
      Provider<KioskSyncManager> contextProvider,
      Provider<PurpleKioskContext> purpleKioskContextProvider,
      Provider<KioskNavigator> kioskModelProvider,
      Provider<AppLifecycleService> appDataProvider) {
    this.kioskProvider = kioskProvider;
    this.contextProvider = contextProvider;
    this.purpleKioskContextProvider = purpleKioskContextProvider;
    this.kioskModelProvider = kioskModelProvider;
    this.appDataProvider = appDataProvider;
  }

  @Override
  public AutomaticIssueOpener get() {
    return newInstance();
  }

  public AutomaticIssueOpener newInstance() {
    // Arguments follow the constructor's order: issue content manager, sync manager, kiosk
    // context, navigator, app lifecycle service. A provider returning null passes null straight
    // into the constructor.
    return new AutomaticIssueOpener(kioskProvider.get(), contextProvider.get(), purpleKioskContextProvider.get(), kioskModelProvider.get(), appDataProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor.
   */
  public static PurpleKioskContextComponentFactory create(
      Provider<IssueContentManager> kioskProvider,
      Provider<KioskSyncManager> contextProvider,
      Provider<PurpleKioskContext> purpleKioskContextProvider,
      Provider<KioskNavigator> kioskModelProvider,
      Provider<AppLifecycleService> appDataProvider) {
    return new PurpleKioskContextComponentFactory(kioskProvider, contextProvider, purpleKioskContextProvider, kioskModelProvider, appDataProvider);
  }
}
