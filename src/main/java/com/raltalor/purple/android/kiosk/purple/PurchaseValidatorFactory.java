/*
 * Dagger factory that builds a SubscriptionChecker from four providers: the billing strategy, the
 * secure persistent data service, the connectivity service and the subscription API.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.purchases.SubscriptionChecker;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/** The server receipt check (SubscriptionChecker) the purchase manager validates purchases with. */
public final class PurchaseValidatorFactory implements Factory<SubscriptionChecker> {
  /**
   * The providers are stored unresolved; nothing is fetched until get runs.
   */
  private final Provider<BillingServiceStrategy> billingProvider;
  private final Provider<SecurePersistentDataService> dataServiceProvider;
  private final Provider<ConnectivityService> connectivityProvider;
  private final Provider<SubscriptionAPI> subscriptionApiProvider;

  public PurchaseValidatorFactory(Provider<BillingServiceStrategy> billingProvider, Provider<SecurePersistentDataService> dataServiceProvider,
                                  Provider<ConnectivityService> connectivityProvider, Provider<SubscriptionAPI> subscriptionApiProvider) {
    this.billingProvider = billingProvider;
    this.dataServiceProvider = dataServiceProvider;
    this.connectivityProvider = connectivityProvider;
    this.subscriptionApiProvider = subscriptionApiProvider;
  }

  @Override
  public SubscriptionChecker get() {
    // Resolves every provider and builds a new checker on each call, so any single-instance
    // behaviour has to come from whatever wraps this factory.
    return new SubscriptionChecker(billingProvider.get(), dataServiceProvider.get(), connectivityProvider.get(), subscriptionApiProvider.get());
  }

  /**
   * Static creation helper taking the same arguments, in the same order, as the constructor.
   */
  public static PurchaseValidatorFactory create(Provider<BillingServiceStrategy> billingProvider, Provider<SecurePersistentDataService> dataServiceProvider,
                                                Provider<ConnectivityService> connectivityProvider, Provider<SubscriptionAPI> subscriptionApiProvider) {
    return new PurchaseValidatorFactory(billingProvider, dataServiceProvider, connectivityProvider, subscriptionApiProvider);
  }
}
