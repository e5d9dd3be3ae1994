package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

/** Fills the fields of {@link PublicationIssuesFragment}. */
public final class PublicationIssuesFragmentMembersInjector {

    public static void injectConnectivityMonitor(PublicationIssuesFragment instance, ConnectivityService connectivityService) {
        instance.networkMonitor = connectivityService;
    }

    public static void injectPurpleKioskManager(PublicationIssuesFragment instance, KioskSyncManager kioskSyncManager) {
        instance.syncManager = kioskSyncManager;
    }

    public static void injectIssueContentManager(PublicationIssuesFragment instance, IssueContentManager issueContentManager) {
        instance.kioskConfig = issueContentManager;
    }

    public static void injectConfiguration(PublicationIssuesFragment instance, KioskConfiguration configuration) {
        instance.settings = configuration;
    }

    public static void injectKioskLifecycleManager(PublicationIssuesFragment instance, KioskLifecycleManager kioskLifecycleManager) {
        instance.kioskRouter = kioskLifecycleManager;
    }

    public static void injectPurchaseManager(PublicationIssuesFragment instance, KioskService kioskService) {
        instance.purchaseNotifier = kioskService;
    }

    public static void injectFragmentFactory(PublicationIssuesFragment instance, KioskFragmentFactory fragmentFactory) {
        instance.fragmentFactory = fragmentFactory;
    }

    public static void injectPersistentDataService(PublicationIssuesFragment instance, PersistentDataService persistentDataService) {
        instance.imageCache = persistentDataService;
    }

    public static void injectActionUrlManager(PublicationIssuesFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    public static void injectKioskNavigator(PublicationIssuesFragment instance, KioskNavigator kioskNavigator) {
        instance.kioskNavigator = kioskNavigator;
    }

    public static void injectIssueOpener(PublicationIssuesFragment instance, AutomaticIssueOpener issueOpener) {
        instance.sessionManager = issueOpener;
    }

    public static void injectViewModelFactory(PublicationIssuesFragment instance, GenericViewModelFactory<KioskFragmentViewModel> viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
