/*
 * Supplies an ErrorReporter by passing the KioskLifecycleManager from its provider to
 * KioskModule.provideAppBehavior, which returns the manager's getPreferences() value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppBehaviorFactory implements Factory<ErrorReporter> {
  private final Provider<KioskLifecycleManager> providerProvider;

  public AppBehaviorFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ErrorReporter get() {
    return proxyProvideAppBehavior(providerProvider.get());
  }

  // Also callable directly with a manager; a null from the module throws NullPointerException
  // rather than being returned.
  public static ErrorReporter proxyProvideAppBehavior(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(KioskModule.provideAppBehavior(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
