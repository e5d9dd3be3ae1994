/*
 * Writes dependencies into a KioskSearchFragment's fields. The constructor only stores nine
 * Providers. Each static inject method takes an already-resolved value and writes it straight into
 * one field, so those fields must be visible from this package. Method names do not match the
 * fields they fill: injectKioskSettings writes kioskPurchasesManager and injectNavigator writes
 * kioskFragmentFactory, so trust the assignment, not the name.
 */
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
    private final Provider<GenericViewModelFactory<KioskSearchFragmentViewModel>> storytellingPresenter;

    /**
     * Every argument has a distinct type, so putting two in the wrong order fails to compile
     * instead of wiring the wrong dependency.
     */
    public EntitlementMembersInjector(Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
        Provider<KioskSyncManager> entitlementManagerProvider,
        Provider<IssueContentManager> kioskDelegateProvider,
        Provider<KioskLifecycleManager> kioskListenerProvider,
        Provider<KioskService> kioskSettingsProvider, Provider<KioskFragmentFactory> navigatorProvider,
        Provider<NavigationRepository> menuControllerProvider, Provider<KioskConfiguration> preferencesProvider,
        Provider<GenericViewModelFactory<KioskSearchFragmentViewModel>> storytellingPresenterProvider) {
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

    /**
     * Writes kioskManager; the instance must be non-null, because the field is set directly.
     */
    public static void injectEntitlementManager(KioskSearchFragment instance, KioskSyncManager entitlementManager) {
        instance.kioskManager = entitlementManager;
    }

    /**
     * Writes issueContentManager; injectKioskListener next writes kioskContext the same way.
     */
    public static void injectKioskDelegate(KioskSearchFragment instance, IssueContentManager kioskDelegate) {
        instance.issueContentManager = kioskDelegate;
    }

    public static void injectKioskListener(KioskSearchFragment instance, KioskLifecycleManager kioskListener) {
        instance.kioskContext = kioskListener;
    }

    public static void injectKioskSettings(KioskSearchFragment instance, KioskService kioskSettings) {
        instance.kioskPurchasesManager = kioskSettings;
    }

    public static void injectNavigator(KioskSearchFragment instance, KioskFragmentFactory navigator) {
        instance.kioskFragmentFactory = navigator;
    }

    /**
     * Writes appMenuManager, and injectPreferences below writes kioskConfigurationManager.
     */
    public static void injectMenuController(KioskSearchFragment instance, NavigationRepository menuController) {
        instance.appMenuManager = menuController;
    }

    public static void injectPreferences(KioskSearchFragment instance, KioskConfiguration preferences) {
        instance.kioskConfigurationManager = preferences;
    }

    /**
     * Stores the factory typed for KioskSearchFragmentViewModel in viewModelFactory.
     */
    public static void injectStorytellingPresenter(KioskSearchFragment instance,
        GenericViewModelFactory<KioskSearchFragmentViewModel> storytellingPresenter) {
        instance.viewModelFactory = storytellingPresenter;
    }

}
