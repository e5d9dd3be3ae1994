/*
 * Holds the provision logic behind the purchase factories. One method creates the billing strategy
 * by reflection from a class name stored in the app resources. The other wires a new
 * PurchaseManager from its dependencies. The Companion supplies the logger used when loading
 * fails.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import android.app.Application;
import android.content.Context;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function0;
import mu.KLogger;
import mu.KLogging;

public final class PurplePurchaseModule
{
  public static final PurplePurchaseModule.Companion Companion = new PurplePurchaseModule.Companion();

  /**
   * Each call loads the class and creates a new instance. Returning a shared strategy would need
   * caching outside this method.
   */
  public final BillingServiceStrategy provideBillingServiceStrategy(Application application)
  {
    KLogger localLogger;
    // The billing service implementation class is configured by name in the app resources
    final String str = application.getResources().getString(R.string.billing_service);
    try
    {
      // The class loader finds the named class. asSubclass throws ClassCastException unless that
      // class implements BillingServiceStrategy, and getConstructor needs a public no-argument
      // constructor.
      Constructor localConstructor = application.getClassLoader().loadClass(str).asSubclass(BillingServiceStrategy.class).getConstructor(new Class[0]);
      Object localObject = localConstructor.newInstance(new Object[0]);
      return (BillingServiceStrategy)localObject;
    }
    catch (Exception localException)
    {
      localLogger = Companion.getLogger();
      // kotlin-logging builds the message from this supplier only when error logging is enabled;
      // str is captured by the anonymous class.
      localLogger.error(localException, new Function0<Object>()
      {
        @Override
        public final String invoke()
        {
          return "Failed to load billing service " + str;
        }
      });
      throw new IllegalStateException("Could not load billing strategy", (Throwable)localException);
    }
  }

  public final KioskService provideKioskPurchasesManager(Application context, KioskConfiguration kioskConfigurationManager, BillingServiceStrategy billingServiceStrategy, SubscriptionChecker subscriptionChecker, PersistentDataService persistentDataService, EntitlementManager entitlementManager, ConnectivityService connectivityService, KioskNavigator kioskTrackingService)
  {
    // The Application is passed on as a plain Context. A new PurchaseManager is built on every
    // call.
    return (KioskService)new PurchaseManager((Context)context, kioskConfigurationManager, billingServiceStrategy, subscriptionChecker, persistentDataService, entitlementManager, connectivityService, kioskTrackingService);
  }

  /**
   * Extends KLogging so that Companion.getLogger() gives this module its logger.
   */
  public static final class Companion extends KLogging
  {
    private Companion()
    {
    }
  }
}
