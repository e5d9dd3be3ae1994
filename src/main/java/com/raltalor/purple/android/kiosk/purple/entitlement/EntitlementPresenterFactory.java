/*
 * Builds EntitlementPresenter instances for dependency injection: it keeps one provider for each
 * of the presenter's nine constructor arguments and, on every get, asks each provider for a value
 * and passes the values to the constructor in its parameter order. No presenter is cached, so two
 * calls give two distinct presenters; whether the dependencies they receive are shared is decided
 * by the providers, not by this class.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EntitlementPresenterFactory implements Factory<EntitlementPresenter> {
  /**
   * The nine provider fields are set once in the constructor and only read in createInstance;
   * their order here matches the presenter constructor's parameters.
   */
  private final Provider<KioskConfiguration> configProvider;

  private final Provider<EntitlementManager> entitlementManagerProvider;

  private final Provider<KioskService> kioskServiceProvider;

  private final Provider<KioskManager> kioskManagerProvider;

  private final Provider<ConnectivityService> connectivityServiceProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

  private final Provider<KioskFragmentFactory> kioskFragmentFactoryProvider;

  private final Provider<KioskNavigator> kioskNavigatorProvider;

  public EntitlementPresenterFactory(Provider<KioskConfiguration> configProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskService> kioskServiceProvider, Provider<KioskManager> kioskManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<KioskLifecycleManager> kioskLifecycleManagerProvider,
      Provider<KioskFragmentFactory> kioskFragmentFactoryProvider,
      Provider<KioskNavigator> kioskNavigatorProvider) {
    this.configProvider = configProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.kioskServiceProvider = kioskServiceProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.kioskLifecycleManagerProvider = kioskLifecycleManagerProvider;
    this.kioskFragmentFactoryProvider = kioskFragmentFactoryProvider;
    this.kioskNavigatorProvider = kioskNavigatorProvider;
  }

  @Override
  public EntitlementPresenter get() {
    return createInstance();
  }

  public EntitlementPresenter createInstance() {
    // All nine get calls run here, in argument order from configProvider to
    // kioskNavigatorProvider; if any provider throws, no presenter is built.
    return new EntitlementPresenter(configProvider.get(), entitlementManagerProvider.get(),
        kioskServiceProvider.get(), kioskManagerProvider.get(), connectivityServiceProvider.get(), issueContentManagerProvider.get(), kioskLifecycleManagerProvider.get(), kioskFragmentFactoryProvider.get(), kioskNavigatorProvider.get());
  }

  /**
   * Static entry point that only wraps the nine providers; nothing is built until get or
   * createInstance is called.
   */
  public static EntitlementPresenterFactory create(Provider<KioskConfiguration> configProvider,
      Provider<EntitlementManager> entitlementManagerProvider,
      Provider<KioskService> kioskServiceProvider, Provider<KioskManager> kioskManagerProvider,
      Provider<ConnectivityService> connectivityServiceProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<KioskLifecycleManager> kioskLifecycleManagerProvider,
      Provider<KioskFragmentFactory> kioskFragmentFactoryProvider,
      Provider<KioskNavigator> kioskNavigatorProvider) {
    return new EntitlementPresenterFactory(configProvider, entitlementManagerProvider, kioskServiceProvider, kioskManagerProvider, connectivityServiceProvider, issueContentManagerProvider, kioskLifecycleManagerProvider, kioskFragmentFactoryProvider, kioskNavigatorProvider);
  }
}
