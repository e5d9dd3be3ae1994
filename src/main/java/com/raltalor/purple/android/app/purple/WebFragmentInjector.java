/*
 * Writes a NavigationRepository into WebFragment's package-visible menuPresenter field through the
 * static injectMenuPresenter helper. The constructor only stores the two providers it receives.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.tracking.TrackingManager;

public final class WebFragmentInjector {
  private final javax.inject.Provider<TrackingManager> trackingManager;

  private final javax.inject.Provider<NavigationRepository> navigationRepository;

  public WebFragmentInjector(javax.inject.Provider<TrackingManager> trackingManagerProvider, javax.inject.Provider<NavigationRepository> menuPresenterProvider) {
    trackingManager = trackingManagerProvider;
    navigationRepository = menuPresenterProvider;
  }

  public static void injectMenuPresenter(WebFragment instance, NavigationRepository menuPresenter) {
    instance.menuPresenter = menuPresenter;
  }

}
