/*
 * Static helpers that assign dependencies directly to the package-visible fields of
 * PurpleKioskContext, one field per method, with no state of their own. The caller decides the
 * order; each method only overwrites its field, so calling one twice keeps the last value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import javax.inject.Provider;

/** Fills the fields of {@link PurpleKioskContext}. */
public final class PurpleKioskContextMembersInjector {

    public static void injectConfiguration(PurpleKioskContext instance, KioskConfiguration configuration) {
        instance.kioskConfiguration = configuration;
    }

    public static void injectEntitlementManager(PurpleKioskContext instance, EntitlementManager entitlementManager) {
        instance.entitlementManager = entitlementManager;
    }

    public static void injectIssueContentManager(PurpleKioskContext instance, IssueContentManager issueContentManager) {
        instance.issueContentManager = issueContentManager;
    }

    /**
     * The KioskService is stored in the kioskService field, whatever the method name says.
     */
    public static void injectPurchaseManager(PurpleKioskContext instance, KioskService kioskService) {
        instance.kioskService = kioskService;
    }

    /**
     * The KioskSyncManager fills the kioskSyncManager field.
     */
    public static void injectPurpleKioskManager(PurpleKioskContext instance, KioskSyncManager kioskSyncManager) {
        instance.kioskSyncManager = kioskSyncManager;
    }

    /**
     * Stores the provider itself, so the context gets a PersistentDataService only when it calls
     * get, possibly more than once.
     */
    public static void injectPersistentDataServiceProvider(PurpleKioskContext instance, Provider<PersistentDataService> provider) {
        instance.persistentDataServiceProvider = provider;
    }

    public static void injectFragmentFactory(PurpleKioskContext instance, KioskFragmentFactory fragmentFactory) {
        instance.kioskFragmentFactory = fragmentFactory;
    }

    /**
     * The SecurePersistentDataService goes to the securePersistentDataService field.
     */
    public static void injectApplicationDataService(PurpleKioskContext instance, SecurePersistentDataService dataService) {
        instance.securePersistentDataService = dataService;
    }

    public static void injectDatabaseAccess(PurpleKioskContext instance, DatabaseAccess databaseAccess) {
        instance.databaseAccess = databaseAccess;
    }

    public static void injectRequestParamsBuilder(PurpleKioskContext instance, RequestParamsBuilder requestParamsBuilder) {
        instance.requestParamsBuilder = requestParamsBuilder;
    }

    /**
     * The BillingServiceStrategy is kept in the billingManager field.
     */
    public static void injectBillingManager(PurpleKioskContext instance, BillingServiceStrategy billingManager) {
        instance.billingManager = billingManager;
    }

    /**
     * Gives the context its IssueCleanupManager through the issueCleanupManager field.
     */
    public static void injectIssueCleanupManager(PurpleKioskContext instance, IssueCleanupManager issueCleanupManager) {
        instance.issueCleanupManager = issueCleanupManager;
    }
}
