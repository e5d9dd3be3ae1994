/*
 * Fills the dependency fields of a KioskIssuePreviewFragment. Each static inject method writes one
 * value into one field of the given fragment, and none of them reads any other field. The instance
 * only holds the providers handed to its constructor for those same dependencies. The field names
 * do not always match the method names: the KioskLifecycleManager goes into kioskContext, the
 * KioskNavigator into trackingService, and the GenericViewModelFactory into viewModelFactory.
 * These assignments reach the fragment's fields directly, so those fields must be visible from
 * this package.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class PreviewFragmentInjector {

    private final Provider<de.psdev.asyncotto.EventBus> eventBus;

    private final Provider<IssueContentManager> kioskStore;

    private final Provider<KioskLifecycleManager> kioskSettings;

    private final Provider<ConnectivityService> connectivity;

    private final Provider<KioskNavigator> kioskController;

    private final Provider<GenericViewModelFactory<KioskIssuePreviewViewModel>> presenterProvider;

    /**
     * Keeps each provider as given; no provider is called here.
     */
    public PreviewFragmentInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider, Provider<IssueContentManager> kioskStoreProvider, Provider<KioskLifecycleManager> kioskSettingsProvider, Provider<ConnectivityService> connectivityProvider, Provider<KioskNavigator> kioskControllerProvider, Provider<GenericViewModelFactory<KioskIssuePreviewViewModel>> presenterFactoryProvider) {
        this.eventBus = eventBusProvider;
        this.kioskStore = kioskStoreProvider;
        this.kioskSettings = kioskSettingsProvider;
        this.connectivity = connectivityProvider;
        this.kioskController = kioskControllerProvider;
        this.presenterProvider = presenterFactoryProvider;
    }

    /**
     * Stores the IssueContentManager in the fragment's issueContentManager field.
     */
    public static void injectKioskStore(KioskIssuePreviewFragment kioskIssuePreviewFragment, IssueContentManager issueContentManager) {
        kioskIssuePreviewFragment.issueContentManager = issueContentManager;
    }

    /**
     * Stores the KioskLifecycleManager in the fragment's kioskContext field.
     */
    public static void injectKioskSettings(KioskIssuePreviewFragment kioskIssuePreviewFragment, KioskLifecycleManager kioskLifecycleManager) {
        kioskIssuePreviewFragment.kioskContext = kioskLifecycleManager;
    }

    /**
     * Stores the ConnectivityService in the fragment's connectivityService field.
     */
    public static void injectConnectivity(KioskIssuePreviewFragment kioskIssuePreviewFragment, ConnectivityService connectivityService) {
        kioskIssuePreviewFragment.connectivityService = connectivityService;
    }

    /**
     * Stores the KioskNavigator in the fragment's trackingService field, not in a field named
     * after the controller.
     */
    public static void injectKioskController(KioskIssuePreviewFragment kioskIssuePreviewFragment, KioskNavigator kioskNavigator) {
        kioskIssuePreviewFragment.trackingService = kioskNavigator;
    }

    /**
     * Stores the view model factory in the fragment's viewModelFactory field.
     */
    public static void injectPresenter(KioskIssuePreviewFragment kioskIssuePreviewFragment, GenericViewModelFactory<KioskIssuePreviewViewModel> genericViewModelFactory) {
        kioskIssuePreviewFragment.viewModelFactory = genericViewModelFactory;
    }
}
