/*
 * Writes the dependencies of a KioskIssueInfoView into its fields. An instance keeps ten
 * Providers, each of a different type, set once by the constructor. The static inject methods each
 * take a view and a ready value and assign that value to one field of the view, and refreshView
 * then calls setInjected on the view. The static methods need no injector instance, and each one
 * overwrites whatever its field held before.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import javax.inject.Provider;

/**
 * Field injection helpers for {@link KioskIssueInfoView}.
 */
public final class KioskIssueInfoViewMembersInjector {
    private final Provider<KioskLifecycleManager> kioskIssueManager;

    private final Provider<IssueContentManager> kioskSettings;

    private final Provider<RequestParamsBuilder> preferenceStore;

    private final Provider<KioskConfiguration> kioskPreferences;

    private final Provider<KioskService> kioskIssueDownloader;

    private final Provider<KioskFragmentFactory> issueInstallManager;

    private final Provider<KioskSyncManager> issueStore;

    private final Provider<ConnectivityService> connectivityMonitor;

    private final Provider<IssueCleanupManager> kioskIssueStateTracker;

    private final Provider<AutomaticIssueOpener> kioskAnalytics;

    /**
     * The parameters come in a different order from the field declarations. Every Provider has its
     * own type argument, though, so passing two of them in the wrong slots fails to compile rather
     * than wiring the wrong dependency.
     */
    public KioskIssueInfoViewMembersInjector(Provider<KioskLifecycleManager> kioskIssueManager, Provider<KioskSyncManager> issueStore, Provider<ConnectivityService> connectivityMonitor, Provider<IssueContentManager> kioskSettings, Provider<RequestParamsBuilder> preferenceStore, Provider<KioskConfiguration> kioskPreferences, Provider<KioskService> kioskIssueDownloader, Provider<KioskFragmentFactory> issueInstallManager, Provider<IssueCleanupManager> kioskIssueStateTracker, Provider<AutomaticIssueOpener> kioskAnalytics) {
        this.kioskIssueManager = kioskIssueManager;
        this.issueStore = issueStore;
        this.connectivityMonitor = connectivityMonitor;
        this.kioskSettings = kioskSettings;
        this.preferenceStore = preferenceStore;
        this.kioskPreferences = kioskPreferences;
        this.kioskIssueDownloader = kioskIssueDownloader;
        this.issueInstallManager = issueInstallManager;
        this.kioskIssueStateTracker = kioskIssueStateTracker;
        this.kioskAnalytics = kioskAnalytics;
    }

    /**
     * The value goes into the view's kioskContext field. Each inject method writes the field named
     * in its body, which need not match its parameter name.
     */
    public static void injectKioskIssueManager(KioskIssueInfoView instance, KioskLifecycleManager kioskIssueManager) {
        instance.kioskContext = kioskIssueManager;
    }

    public static void injectIssueStore(KioskIssueInfoView instance, KioskSyncManager issueStore) {
        instance.kioskManager = issueStore;
    }

    public static void injectConnectivityMonitor(KioskIssueInfoView instance, ConnectivityService connectivityMonitor) {
        instance.connectivityService = connectivityMonitor;
    }

    public static void injectKioskSettings(KioskIssueInfoView instance, IssueContentManager kioskSettings) {
        instance.issueContentManager = kioskSettings;
    }

    /**
     * Stores the RequestParamsBuilder as the view's purpleManagerRequestUrlBuilder. A null
     * argument is stored as is, since nothing here checks it.
     */
    public static void injectPurpleManagerRequestUrlBuilder(KioskIssueInfoView instance, RequestParamsBuilder preferenceStore) {
        instance.purpleManagerRequestUrlBuilder = preferenceStore;
    }

    public static void injectKioskPreferences(KioskIssueInfoView instance, KioskConfiguration kioskPreferences) {
        instance.kioskConfigurationManager = kioskPreferences;
    }

    public static void injectKioskPurchasesManager(KioskIssueInfoView instance, KioskService kioskIssueDownloader) {
        instance.kioskPurchasesManager = kioskIssueDownloader;
    }

    public static void injectIssueInstallManager(KioskIssueInfoView instance, KioskFragmentFactory issueInstallManager) {
        instance.kioskFragmentFactory = issueInstallManager;
    }

    public static void injectIssueCleanupManager(KioskIssueInfoView instance, IssueCleanupManager kioskIssueStateTracker) {
        instance.issueCleanupManager = kioskIssueStateTracker;
    }

    public static void injectAutomaticIssueOpener(KioskIssueInfoView instance, AutomaticIssueOpener kioskAnalytics) {
        instance.automaticIssueOpener = kioskAnalytics;
    }

    /**
     * Only calls setInjected. Nothing here checks that the inject methods ran first, so calling it
     * earlier still reaches setInjected with whatever the fields then hold.
     */
    public static void refreshView(KioskIssueInfoView instance) {
        instance.setInjected();
    }
}
