/*
 * Writes dependencies straight into the package-visible fields of PublicationIssuesFragment, with
 * one static method per field, so each call only assigns and does no lookup. The constructor keeps
 * one Provider per dependency, but the static methods do not read those providers and take ready
 * instances instead. Several parameter and method names differ from the field they fill, so when
 * tracing where a dependency ends up, follow the assignment rather than the name.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import javax.inject.Provider;

/**
 * Field injection helpers for {@link PublicationIssuesFragment}.
 */
public final class PublicationIssuesFragmentMembersInjector {
    /**
     * Go by each field's generic argument: kioskSettings supplies an IssueContentManager and
     * kioskAnalytics an AutomaticIssueOpener, for example.
     */
    private final Provider<ConnectivityService> connectivityMonitor;

    private final Provider<KioskSyncManager> issueStore;

    private final Provider<IssueContentManager> kioskSettings;

    private final Provider<KioskConfiguration> kioskPreferences;

    private final Provider<KioskLifecycleManager> kioskIssueManager;

    private final Provider<KioskService> kioskIssueDownloader;

    private final Provider<KioskFragmentFactory> issueInstallManager;

    private final Provider<PersistentDataService> resourceLoader;

    private final Provider<ActionUrlManager> actionUrlManager;

    private final Provider<KioskNavigator> kioskIssueSyncer;

    private final Provider<AutomaticIssueOpener> kioskAnalytics;

    private final Provider<de.psdev.asyncotto.EventBus> eventBus;

    private final Provider<GenericViewModelFactory<KioskFragmentViewModel>> storytellingPresenter;

    /**
     * The parameter list starts with eventBus and then follows the field order; every provider has
     * a distinct type argument, so a swapped argument fails to compile.
     */
    public PublicationIssuesFragmentMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBus, Provider<ConnectivityService> connectivityMonitor, Provider<KioskSyncManager> issueStore, Provider<IssueContentManager> kioskSettings, Provider<KioskConfiguration> kioskPreferences, Provider<KioskLifecycleManager> kioskIssueManager, Provider<KioskService> kioskIssueDownloader, Provider<KioskFragmentFactory> issueInstallManager, Provider<PersistentDataService> resourceLoader, Provider<ActionUrlManager> actionUrlManager, Provider<KioskNavigator> kioskIssueSyncer, Provider<AutomaticIssueOpener> kioskAnalytics, Provider<GenericViewModelFactory<KioskFragmentViewModel>> storytellingPresenter) {
        this.eventBus = eventBus;
        this.connectivityMonitor = connectivityMonitor;
        this.issueStore = issueStore;
        this.kioskSettings = kioskSettings;
        this.kioskPreferences = kioskPreferences;
        this.kioskIssueManager = kioskIssueManager;
        this.kioskIssueDownloader = kioskIssueDownloader;
        this.issueInstallManager = issueInstallManager;
        this.resourceLoader = resourceLoader;
        this.actionUrlManager = actionUrlManager;
        this.kioskIssueSyncer = kioskIssueSyncer;
        this.kioskAnalytics = kioskAnalytics;
        this.storytellingPresenter = storytellingPresenter;
    }

    public static void injectConnectivityMonitor(PublicationIssuesFragment instance, ConnectivityService connectivityMonitor) {
        // The ConnectivityService ends up in the fragment's networkMonitor field.
        instance.networkMonitor = connectivityMonitor;
    }

    public static void injectPurpleKioskManager(PublicationIssuesFragment instance, KioskSyncManager issueStore) {
        // Stores the KioskSyncManager as the fragment's syncManager.
        instance.syncManager = issueStore;
    }

    public static void injectIssueContentManager(PublicationIssuesFragment instance, IssueContentManager kioskSettings) {
        // The IssueContentManager is stored in the fragment's kioskConfig field.
        instance.kioskConfig = kioskSettings;
    }

    public static void injectConfiguration(PublicationIssuesFragment instance, KioskConfiguration kioskPreferences) {
        // The KioskConfiguration goes to the fragment's settings field.
        instance.settings = kioskPreferences;
    }

    public static void injectKioskLifecycleManager(PublicationIssuesFragment instance, KioskLifecycleManager kioskIssueManager) {
        // Fills kioskRouter with the lifecycle manager.
        instance.kioskRouter = kioskIssueManager;
    }

    public static void injectPurchaseManager(PublicationIssuesFragment instance, KioskService kioskIssueDownloader) {
        // The KioskService is stored in purchaseNotifier.
        instance.purchaseNotifier = kioskIssueDownloader;
    }

    public static void injectFragmentFactory(PublicationIssuesFragment instance, KioskFragmentFactory issueInstallManager) {
        instance.fragmentFactory = issueInstallManager;
    }

    public static void injectPersistentDataService(PublicationIssuesFragment instance, PersistentDataService imageCache) {
        // Parameter and field are both called imageCache, though the type is
        // PersistentDataService.
        instance.imageCache = imageCache;
    }

    public static void injectActionUrlManager(PublicationIssuesFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    public static void injectKioskNavigator(PublicationIssuesFragment instance, KioskNavigator kioskIssueSyncer) {
        instance.kioskNavigator = kioskIssueSyncer;
    }

    public static void injectIssueOpener(PublicationIssuesFragment instance, AutomaticIssueOpener kioskAnalytics) {
        // The AutomaticIssueOpener is kept in the sessionManager field.
        instance.sessionManager = kioskAnalytics;
    }

    public static void injectViewModelFactory(PublicationIssuesFragment instance, GenericViewModelFactory<KioskFragmentViewModel> storytellingPresenter) {
        // Fills viewModelFactory, the factory for KioskFragmentViewModel instances.
        instance.viewModelFactory = storytellingPresenter;
    }
}
