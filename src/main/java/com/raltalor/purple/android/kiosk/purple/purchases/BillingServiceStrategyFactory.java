/*
 * Supplies a BillingServiceStrategy to the dependency graph by handing the Application from its
 * provider to PurplePurchaseModule.provideBillingServiceStrategy. Generated components can either
 * build the factory through create or call the static provision method directly. get() resolves
 * the Application and runs the module method again on every call.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.app.Application;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillingServiceStrategyFactory
  implements Factory<BillingServiceStrategy>
{
  private final Provider<Application> application;
  private final PurplePurchaseModule module;

  public BillingServiceStrategyFactory(PurplePurchaseModule paramPurplePurchaseModule, Provider<Application> paramApplicationProvider)
  {
    this.module = paramPurplePurchaseModule;
    this.application = paramApplicationProvider;
  }

  public static BillingServiceStrategyFactory create(PurplePurchaseModule paramPurplePurchaseModule, Provider<Application> paramApplicationProvider)
  {
    return new BillingServiceStrategyFactory(paramPurplePurchaseModule, paramApplicationProvider);
  }

  public static BillingServiceStrategy provideBillingServiceStrategy(PurplePurchaseModule paramPurplePurchaseModule, Application paramApplication)
  {
    // A null result from the module becomes a NullPointerException with this message. A class that
    // fails to load never reaches this check, because the module method throws
    // IllegalStateException first.
    return (BillingServiceStrategy)Preconditions.checkNotNull(paramPurplePurchaseModule.provideBillingServiceStrategy(paramApplication), "Cannot return null from a non-@Nullable @Provides method");
  }

  public BillingServiceStrategy get()
  {
    return provideBillingServiceStrategy(this.module, (Application)this.application.get());
  }
}
