package com.raltalor.purple.android.kiosk.purple.factory;

import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class EntitlementMembersInjector {

    private final Provider<de.psdev.asyncotto.EventBus> eventBus;
    private final Provider<KioskSyncManager> entitlementManager;
    private final Provider<IssueContentManager> kioskDelegate;
    private final Provider<KioskLifecycleManager> kioskListener;
    private final Provider<KioskService> kioskSettings;
    private final Provider<KioskFragmentFactory> navigator;
    private final Provider<NavigationRepository> menuController;
    private final Provider<KioskConfiguration> preferences;
    private final Provider<GenericViewModelFactory<EntitlementPresenter>> storytellingPresenter;

    public EntitlementMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
        Provider<KioskSyncManager> entitlementManagerProvider,
        Provider<IssueContentManager> kioskDelegateProvider,
        Provider<KioskLifecycleManager> kioskListenerProvider,
        Provider<KioskService> kioskSettingsProvider, Provider<KioskFragmentFactory> navigatorProvider,
        Provider<NavigationRepository> menuControllerProvider, Provider<KioskConfiguration> preferencesProvider,
        Provider<GenericViewModelFactory<EntitlementPresenter>> storytellingPresenterProvider) {
        eventBus = eventBusProvider;
        this.entitlementManager = entitlementManagerProvider;
        this.kioskDelegate = kioskDelegateProvider;
        this.kioskListener = kioskListenerProvider;
        this.kioskSettings = kioskSettingsProvider;
        this.navigator = navigatorProvider;
        this.menuController = menuControllerProvider;
        this.preferences = preferencesProvider;
        this.storytellingPresenter = storytellingPresenterProvider;
    }

    public static void injectEntitlementManager(EntitlementFragment instance, KioskSyncManager entitlementManager) {
        instance.entitlementManager = entitlementManager;
    }

    public static void injectKioskDelegate(EntitlementFragment instance, IssueContentManager kioskDelegate) {
        instance.kioskDelegate = kioskDelegate;
    }

    public static void injectKioskListener(EntitlementFragment instance, KioskLifecycleManager kioskListener) {
        instance.kioskListener = kioskListener;
    }

    public static void injectKioskSettings(EntitlementFragment instance, KioskService kioskSettings) {
        instance.kioskSettings = kioskSettings;
    }

    public static void injectNavigator(EntitlementFragment instance, KioskFragmentFactory navigator) {
        instance.navigator = navigator;
    }

    public static void injectMenuController(EntitlementFragment instance, NavigationRepository menuController) {
        instance.menuController = menuController;
    }

    public static void injectPreferences(EntitlementFragment instance, KioskConfiguration preferences) {
        instance.preferences = preferences;
    }

    public static void injectStorytellingPresenter(EntitlementFragment instance,
        GenericViewModelFactory<EntitlementPresenter> storytellingPresenter) {
        instance.storytellingPresenter = storytellingPresenter;
    }

}
