/*
 * Supplies static setters that write dependencies straight into a PurchaseIssueFragment's
 * package-private fields, which is why they live in the same package as the fragment. The
 * constructor only stores providers for the event bus, the sync manager, database access and the
 * lifecycle manager. Each static method assigns exactly one field and does nothing else, so
 * calling one again replaces what the fragment held.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import javax.inject.Provider;

public final class PurchaseFragmentInjector {

    private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final Provider<KioskSyncManager> purchaseStoreProvider;

    private final Provider<DatabaseAccess> appSettingsProvider;

    private final Provider<KioskLifecycleManager> kioskProvider;

    public PurchaseFragmentInjector(final Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
                                    final Provider<KioskSyncManager> purchaseStoreProvider,
                                    final Provider<DatabaseAccess> appSettingsProvider,
                                    final Provider<KioskLifecycleManager> kioskProvider) {
        this.eventBusProvider = eventBusProvider;
        this.purchaseStoreProvider = purchaseStoreProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.kioskProvider = kioskProvider;
    }

    /**
     * purchaseStore is what the fragment loads its issue through, so it has to be set before
     * onViewCreated runs refreshIssueInfo.
     */
    public static void injectPurchaseStore(final PurchaseIssueFragment fragment, final KioskSyncManager purchaseStore) {
        fragment.purchaseStore = purchaseStore;
    }

    public static void injectAppSettings(final PurchaseIssueFragment fragment, final DatabaseAccess appSettings) {
        fragment.appSettings = appSettings;
    }

    public static void injectKioskApp(final PurchaseIssueFragment fragment, final KioskLifecycleManager kioskApp) {
        fragment.kioskApp = kioskApp;
    }

}
