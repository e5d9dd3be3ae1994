/*
 * Writes dependencies into an HtmlManageSubscriptionsFragment's package-visible fields. Each
 * static inject method copies one value straight into one field of the given fragment, with no
 * null check, so a null argument leaves that field null. The constructor only stores six
 * providers, and the static methods never read them, so callers pass in resolved instances
 * themselves. The methods are independent, can run in any order, and each overwrites whatever its
 * field held before.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class BaseFragmentMembersInjector {

    private final Provider<ConnectivityService> connectivityProvider;

    private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final Provider<KioskLifecycleManager> kioskManagerProvider;

    private final Provider<NavigationRepository> menuControllerProvider;

    private final Provider<MetadataManager> preferencesProvider;

    private final Provider<GenericViewModelFactory<HtmlManageSubscriptionsViewModel>> storytellingPresenterProvider;

    /**
     * Only stores each provider and resolves none of them, so building the injector creates no
     * dependency.
     */
    public BaseFragmentMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider, Provider<NavigationRepository> menuControllerProvider, Provider<KioskLifecycleManager> kioskManagerProvider, Provider<MetadataManager> preferencesProvider, Provider<ConnectivityService> connectivityProvider, Provider<GenericViewModelFactory<HtmlManageSubscriptionsViewModel>> storytellingPresenterProvider) {
        this.eventBusProvider = eventBusProvider;
        this.menuControllerProvider = menuControllerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.preferencesProvider = preferencesProvider;
        this.connectivityProvider = connectivityProvider;
        this.storytellingPresenterProvider = storytellingPresenterProvider;
    }

    public static void injectMenuController(HtmlManageSubscriptionsFragment welcomeFragment, NavigationRepository navigationRepository) {
        welcomeFragment.navigationRepository = navigationRepository;
    }

    /**
     * Goes into the fragment's kioskLifecycleManager field.
     */
    public static void injectKioskManager(HtmlManageSubscriptionsFragment welcomeFragment, KioskLifecycleManager kioskLifecycleManager) {
        welcomeFragment.kioskLifecycleManager = kioskLifecycleManager;
    }

    /**
     * The MetadataManager lands in the fragment's metadataManager field.
     */
    public static void injectPreferences(HtmlManageSubscriptionsFragment welcomeFragment, MetadataManager metadataManager) {
        welcomeFragment.metadataManager = metadataManager;
    }

    public static void injectConnectivity(HtmlManageSubscriptionsFragment welcomeFragment, ConnectivityService connectivityService) {
        welcomeFragment.connectivityService = connectivityService;
    }

    /**
     * Sets the fragment's viewModelFactory field, which is typed to produce
     * HtmlManageSubscriptionsViewModel only.
     */
    public static void injectStorytellingPresenter(HtmlManageSubscriptionsFragment welcomeFragment, GenericViewModelFactory<HtmlManageSubscriptionsViewModel> genericViewModelFactory) {
        welcomeFragment.viewModelFactory = genericViewModelFactory;
    }
}
