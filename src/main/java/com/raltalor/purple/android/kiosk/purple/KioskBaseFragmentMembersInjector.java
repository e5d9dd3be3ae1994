/*
 * Static setters that write dependencies into the fields of BasePurpleKioskFragment, one field per
 * method. Each assigns its argument as is, without a null check, and none relies on another having
 * run, so they may be called in any order. The assignments compile only while those fields stay
 * visible to this package.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

/** Fills the fields of {@link BasePurpleKioskFragment}. */
public final class KioskBaseFragmentMembersInjector {

    /**
     * The method's name differs from the field it sets, kioskSyncManager.
     */
    public static void injectPurpleKioskManager(BasePurpleKioskFragment instance, KioskSyncManager kioskSyncManager) {
        instance.kioskSyncManager = kioskSyncManager;
    }

    public static void injectIssueContentManager(BasePurpleKioskFragment instance, IssueContentManager issueContentManager) {
        instance.issueContentManager = issueContentManager;
    }

    public static void injectSettingsManager(BasePurpleKioskFragment instance, SettingsManager settingsManager) {
        instance.settingsManager = settingsManager;
    }

    /**
     * Sets the field connectivityService, although the method's name speaks of a monitor.
     */
    public static void injectConnectivityMonitor(BasePurpleKioskFragment instance, ConnectivityService connectivityService) {
        instance.connectivityService = connectivityService;
    }

    public static void injectPersistentDataService(BasePurpleKioskFragment instance, PersistentDataService persistentDataService) {
        instance.persistentDataService = persistentDataService;
    }

    public static void injectByteStorage(BasePurpleKioskFragment instance, ByteStorage byteStorage) {
        instance.byteStorage = byteStorage;
    }

    public static void injectNavigationRepository(BasePurpleKioskFragment instance, NavigationRepository navigationRepository) {
        instance.navigationRepository = navigationRepository;
    }

    public static void injectActionUrlManager(BasePurpleKioskFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    /**
     * Sets kioskService, the same service the view model and the issue cells use for ownership and
     * purchases.
     */
    public static void injectPurchaseManager(BasePurpleKioskFragment instance, KioskService kioskService) {
        instance.kioskService = kioskService;
    }

    /**
     * Sets the field kioskConfiguration.
     */
    public static void injectConfiguration(BasePurpleKioskFragment instance, KioskConfiguration kioskConfiguration) {
        instance.kioskConfiguration = kioskConfiguration;
    }

    public static void injectEntitlementManager(BasePurpleKioskFragment instance, EntitlementManager entitlementManager) {
        instance.entitlementManager = entitlementManager;
    }

    public static void injectMetadataManager(BasePurpleKioskFragment instance, MetadataManager metadataManager) {
        instance.metadataManager = metadataManager;
    }
}
