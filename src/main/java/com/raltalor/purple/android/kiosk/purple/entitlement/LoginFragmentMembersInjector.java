/*
 * Assigns a presenter provider and a navigation repository into a LoginFragment's package-visible
 * fields through static methods. The constructor keeps providers for these plus an event bus,
 * while the static methods take ready values.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.menu.NavigationRepository;

import javax.inject.Provider;

public final class LoginFragmentMembersInjector {
  private final Provider<de.psdev.asyncotto.EventBus> eventBus;
  private final Provider<LoginPresenter> presenterProvider;
  private final Provider<NavigationRepository> navigationRepository;

  public LoginFragmentMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBus, Provider<LoginPresenter> presenterProvider,
                                      Provider<NavigationRepository> navigationRepository) {
    this.eventBus = eventBus;
    this.presenterProvider = presenterProvider;
    this.navigationRepository = navigationRepository;
  }

  public static void injectPresenterProvider(LoginFragment instance, Provider<LoginPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }

  /**
   * The repository is stored as menuTracker, which the fragment uses in onResume to select the
   * login menu item.
   */
  public static void injectMenuTracker(LoginFragment instance, NavigationRepository menuTracker) {
    instance.menuTracker = menuTracker;
  }
}
