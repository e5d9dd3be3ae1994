/*
 * Writes dependencies straight into the fields of an HtmlEntitlementLoginFragment through static
 * methods, one per field. The constructor keeps providers for the same dependencies plus an event
 * bus, but each static method takes a ready value and assigns it directly. Those assignments
 * compile only because the target fields are visible from this package. Method names do not always
 * match the field they set, so check the body before changing either side.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class EntitlementMembersInjector {
  private final Provider<de.psdev.asyncotto.EventBus> eventBus;
  private final Provider<ActionUrlManager> actionUrlManager;
  private final Provider<NavigationRepository> navigationRepository;
  private final Provider<KioskLifecycleManager> kioskLifecycleManager;
  private final Provider<GenericViewModelFactory<HtmlEntitlementLoginFragmentViewModel>> viewModelFactory;

  public EntitlementMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBus, Provider<ActionUrlManager> actionUrlManager,
                                    Provider<NavigationRepository> navigationRepository, Provider<KioskLifecycleManager> kioskLifecycleManager,
                                    Provider<GenericViewModelFactory<HtmlEntitlementLoginFragmentViewModel>> viewModelFactory) {
    this.eventBus = eventBus;
    this.actionUrlManager = actionUrlManager;
    this.navigationRepository = navigationRepository;
    this.kioskLifecycleManager = kioskLifecycleManager;
    this.viewModelFactory = viewModelFactory;
  }

  public static void injectActionUrlManager(HtmlEntitlementLoginFragment instance, ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectMenuTracker(HtmlEntitlementLoginFragment instance, NavigationRepository menuTracker) {
    // The NavigationRepository is stored in the fragment's appMenuManager field, not in a field
    // named after the method.
    instance.appMenuManager = menuTracker;
  }

  public static void injectKioskSettings(HtmlEntitlementLoginFragment instance, KioskLifecycleManager kioskSettings) {
    // The lifecycle manager is stored in kioskContext, whatever the method name suggests.
    instance.kioskContext = kioskSettings;
  }

  public static void injectStorytellingPresenter(HtmlEntitlementLoginFragment instance,
                                                 GenericViewModelFactory<HtmlEntitlementLoginFragmentViewModel> storytellingPresenter) {
    // The factory the fragment uses to obtain its view model is stored here, although the
    // parameter calls it a presenter.
    instance.viewModelFactory = storytellingPresenter;
  }
}
