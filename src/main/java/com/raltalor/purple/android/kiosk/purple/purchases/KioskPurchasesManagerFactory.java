/*
 * Builds the KioskService for the dependency graph. get() resolves eight providers and passes
 * them, with the module, to PurplePurchaseModule.provideKioskPurchasesManager, which returns a new
 * PurchaseManager. The same positional order is used by the constructor, create, the static
 * provision method and the module method: application, configuration, billing strategy,
 * subscription checker, persistence, entitlements, connectivity, then the KioskNavigator held as
 * kioskTrackingService. The billing strategy and subscription checker come from their own
 * factories, so this factory sits downstream of both.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskPurchasesManagerFactory
  implements Factory<KioskService>
{
  /**
   * Every field below except module is a Provider, so no dependency is resolved until get() runs.
   */
  private final Provider<Application> application;
  private final Provider<BillingServiceStrategy> billingServiceStrategy;
  private final Provider<ConnectivityService> connectivityService;
  private final Provider<EntitlementManager> entitlementManager;
  private final Provider<KioskConfiguration> kioskConfigurationManager;
  private final Provider<KioskNavigator> kioskTrackingService;
  private final PurplePurchaseModule module;
  private final Provider<PersistentDataService> persistentDataService;
  private final Provider<SubscriptionChecker> subscriptionChecker;

  /**
   * Parameters are stored without null checks; a null provider only fails later, when get()
   * dereferences it.
   */
  public KioskPurchasesManagerFactory(PurplePurchaseModule paramPurplePurchaseModule, Provider<Application> paramApplicationProvider, Provider<KioskConfiguration> paramKioskConfigurationManagerProvider, Provider<BillingServiceStrategy> paramBillingServiceStrategyProvider, Provider<SubscriptionChecker> paramSubscriptionCheckerProvider, Provider<PersistentDataService> paramPersistentDataServiceProvider, Provider<EntitlementManager> paramEntitlementManagerProvider, Provider<ConnectivityService> paramConnectivityServiceProvider, Provider<KioskNavigator> paramKioskTrackingServiceProvider)
  {
    this.module = paramPurplePurchaseModule;
    this.application = paramApplicationProvider;
    this.kioskConfigurationManager = paramKioskConfigurationManagerProvider;
    this.billingServiceStrategy = paramBillingServiceStrategyProvider;
    this.subscriptionChecker = paramSubscriptionCheckerProvider;
    this.persistentDataService = paramPersistentDataServiceProvider;
    this.entitlementManager = paramEntitlementManagerProvider;
    this.connectivityService = paramConnectivityServiceProvider;
    this.kioskTrackingService = paramKioskTrackingServiceProvider;
  }

  /**
   * Static entry point for generated components; it only forwards to the constructor and keeps the
   * same argument order.
   */
  public static KioskPurchasesManagerFactory create(PurplePurchaseModule paramPurplePurchaseModule, Provider<Application> paramApplicationProvider, Provider<KioskConfiguration> paramKioskConfigurationManagerProvider, Provider<BillingServiceStrategy> paramBillingServiceStrategyProvider, Provider<SubscriptionChecker> paramSubscriptionCheckerProvider, Provider<PersistentDataService> paramPersistentDataServiceProvider, Provider<EntitlementManager> paramEntitlementManagerProvider, Provider<ConnectivityService> paramConnectivityServiceProvider, Provider<KioskNavigator> paramKioskTrackingServiceProvider)
  {
    return new KioskPurchasesManagerFactory(paramPurplePurchaseModule, paramApplicationProvider, paramKioskConfigurationManagerProvider, paramBillingServiceStrategyProvider, paramSubscriptionCheckerProvider, paramPersistentDataServiceProvider, paramEntitlementManagerProvider, paramConnectivityServiceProvider, paramKioskTrackingServiceProvider);
  }

  /**
   * Lets a component that already holds resolved instances skip the providers. The arguments must
   * line up with the module method's parameters, because several are passed straight through by
   * position.
   */
  public static KioskService provideKioskPurchasesManager(PurplePurchaseModule paramPurplePurchaseModule, Application paramApplication, KioskConfiguration paramKioskConfigurationManager, BillingServiceStrategy paramBillingServiceStrategy, SubscriptionChecker paramSubscriptionChecker, PersistentDataService paramPersistentDataService, EntitlementManager paramEntitlementManager, ConnectivityService paramConnectivityService, KioskNavigator paramKioskTrackingService)
  {
    // A null from the module becomes a NullPointerException with this message instead of a null
    // service reaching callers.
    return (KioskService)Preconditions.checkNotNull(paramPurplePurchaseModule.provideKioskPurchasesManager(paramApplication, paramKioskConfigurationManager, paramBillingServiceStrategy, paramSubscriptionChecker, paramPersistentDataService, paramEntitlementManager, paramConnectivityService, paramKioskTrackingService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public KioskService get()
  {
    // Each call fetches every dependency again and asks the module for a fresh PurchaseManager.
    // Any sharing of instances therefore depends on what the providers themselves return.
    return provideKioskPurchasesManager(this.module, (Application)this.application.get(), (KioskConfiguration)this.kioskConfigurationManager.get(), (BillingServiceStrategy)this.billingServiceStrategy.get(), (SubscriptionChecker)this.subscriptionChecker.get(), (PersistentDataService)this.persistentDataService.get(), (EntitlementManager)this.entitlementManager.get(), (ConnectivityService)this.connectivityService.get(), (KioskNavigator)this.kioskTrackingService.get());
  }
}
