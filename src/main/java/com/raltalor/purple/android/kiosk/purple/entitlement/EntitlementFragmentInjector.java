/*
 * Writes the presenter provider into an EntitlementFragment from outside that class, which works
 * because the field is package-private and this class shares its package. The static inject needs
 * no injector instance and sets only that one field.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import javax.inject.Provider;

public final class EntitlementFragmentInjector {
  private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

  private final Provider<EntitlementPresenter> presenterProvider;

  public EntitlementFragmentInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
      Provider<EntitlementPresenter> presenterProvider) {
    this.eventBusProvider = eventBusProvider;
    this.presenterProvider = presenterProvider;
  }

  public static void inject(final EntitlementFragment instance,
      Provider<EntitlementPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
