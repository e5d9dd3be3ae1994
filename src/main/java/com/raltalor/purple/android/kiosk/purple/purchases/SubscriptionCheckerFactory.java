/*
 * Supplies SubscriptionChecker instances to the dependency graph. Unlike the other purchase
 * factories, it calls the SubscriptionChecker constructor directly and involves no module. It also
 * adds no null check on the result, since a constructor cannot return null. Its
 * BillingServiceStrategy provider is normally fed by BillingServiceStrategyFactory.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionCheckerFactory
  implements Factory<SubscriptionChecker>
{
  private final Provider<BillingServiceStrategy> billingServiceStrategy;
  private final Provider<ConnectivityService> connectivityService;
  /**
   * Holds the secure persistence provider; the checker uses it as its receipt cache.
   */
  private final Provider<SecurePersistentDataService> subscriptionCache;
  private final Provider<SubscriptionAPI> subscriptionApi;

  /**
   * The parameter order here differs from SubscriptionChecker's constructor only in naming; the
   * cache provider fills the SecurePersistentDataService slot.
   */
  public SubscriptionCheckerFactory(Provider<BillingServiceStrategy> paramBillingServiceStrategyProvider, Provider<SecurePersistentDataService> paramSubscriptionCacheProvider, Provider<ConnectivityService> paramConnectivityServiceProvider, Provider<SubscriptionAPI> paramSubscriptionApiProvider)
  {
    this.billingServiceStrategy = paramBillingServiceStrategyProvider;
    this.subscriptionCache = paramSubscriptionCacheProvider;
    this.connectivityService = paramConnectivityServiceProvider;
    this.subscriptionApi = paramSubscriptionApiProvider;
  }

  public static SubscriptionCheckerFactory create(Provider<BillingServiceStrategy> paramBillingServiceStrategyProvider, Provider<SecurePersistentDataService> paramSubscriptionCacheProvider, Provider<ConnectivityService> paramConnectivityServiceProvider, Provider<SubscriptionAPI> paramSubscriptionApiProvider)
  {
    return new SubscriptionCheckerFactory(paramBillingServiceStrategyProvider, paramSubscriptionCacheProvider, paramConnectivityServiceProvider, paramSubscriptionApiProvider);
  }

  public SubscriptionChecker get()
  {
    return provideSubscriptionChecker();
  }

  /**
   * Each call resolves all four providers and builds a new checker, so callers get a separate
   * instance unless the graph caches it.
   */
  public SubscriptionChecker provideSubscriptionChecker()
  {
    return new SubscriptionChecker((BillingServiceStrategy)this.billingServiceStrategy.get(), (SecurePersistentDataService)this.subscriptionCache.get(), (ConnectivityService)this.connectivityService.get(), (SubscriptionAPI)this.subscriptionApi.get());
  }
}
