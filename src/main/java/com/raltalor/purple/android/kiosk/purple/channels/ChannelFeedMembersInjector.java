/*
 * Holds providers for the channel feed's dependencies and offers static setters that assign each
 * dependency into a ChannelFeedFragment's package-private fields, which it can reach because it is
 * in the same package. The setters must run before onCreate, since onCreate already uses
 * contentFactory, appState and kioskTracker, and onStart uses eventBus and connectivity.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.plugin.PluginLocator;

import javax.inject.Provider;

public final class ChannelFeedMembersInjector {
    private final Provider<de.psdev.asyncotto.EventBus> bridgeProvider;
    private final Provider<ConnectivityService> connectivityProvider;
    private final Provider<KioskSyncManager> eventBusProvider;
    private final Provider<PersistentDataService> preferencesProvider;
    private final Provider<KioskLifecycleManager> kioskControllerProvider;
    private final Provider<KioskService> kioskNavigatorProvider;
    private final Provider<FontManager> appStateProvider;
    private final Provider<KioskFragmentFactory> contentFactoryProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<ErrorReporter> kioskTrackerProvider;
    private final Provider<PluginLocator> pluginManagerProvider;

    /**
     * Stores each provider without calling it, so no dependency is resolved when this object is
     * built.
     */
    public ChannelFeedMembersInjector(Provider<de.psdev.asyncotto.EventBus> bridgeProvider,
            Provider<ConnectivityService> connectivityProvider,
            Provider<KioskSyncManager> eventBusProvider,
            Provider<PersistentDataService> preferencesProvider,
            Provider<KioskLifecycleManager> kioskControllerProvider,
            Provider<KioskService> kioskNavigatorProvider,
            Provider<FontManager> appStateProvider,
            Provider<KioskFragmentFactory> contentFactoryProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<ErrorReporter> kioskTrackerProvider,
            Provider<PluginLocator> pluginManagerProvider) {
        this.bridgeProvider = bridgeProvider;
        this.connectivityProvider = connectivityProvider;
        this.eventBusProvider = eventBusProvider;
        this.preferencesProvider = preferencesProvider;
        this.kioskControllerProvider = kioskControllerProvider;
        this.kioskNavigatorProvider = kioskNavigatorProvider;
        this.appStateProvider = appStateProvider;
        this.contentFactoryProvider = contentFactoryProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.kioskTrackerProvider = kioskTrackerProvider;
        this.pluginManagerProvider = pluginManagerProvider;
    }

    /**
     * Static like every setter here: it writes into the given instance directly and needs no
     * injector object. The connectivity service is then read by refresh, paging and lifecycle
     * code.
     */
    public static void setConnectivity(
            ChannelFeedFragment instance,
            ConnectivityService connectivity) {
        instance.connectivity = connectivity;
    }

    /**
     * Sets the sync manager that the fragment listens to and asks to refresh.
     */
    public static void setEventBus(
            ChannelFeedFragment instance,
            KioskSyncManager eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * Sets the store that keeps the tutorial's finished flag.
     */
    public static void setPreferences(
            ChannelFeedFragment instance,
            PersistentDataService preferences) {
        instance.preferences = preferences;
    }

    public static void setKioskController(
            ChannelFeedFragment instance,
            KioskLifecycleManager kioskController) {
        instance.kioskController = kioskController;
    }

    /**
     * Writes the KioskService into the fragment's articleFilter field, which is used for ownership
     * and availability checks and for loading publications.
     */
    public static void setKioskNavigator(
            ChannelFeedFragment instance,
            KioskService articleFilter) {
        instance.articleFilter = articleFilter;
    }

    /**
     * Sets the object passed to both state helpers the fragment builds in onCreate.
     */
    public static void setAppState(
            ChannelFeedFragment instance,
            FontManager appState) {
        instance.appState = appState;
    }

    public static void setContentFactory(
            ChannelFeedFragment instance,
            KioskFragmentFactory contentFactory) {
        instance.contentFactory = contentFactory;
    }

    /**
     * Sets the manager the fragment adds itself to in onResume and removes itself from in onPause.
     */
    public static void setActionUrlManager(
            ChannelFeedFragment instance,
            ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    public static void setKioskTracker(
            ChannelFeedFragment instance,
            ErrorReporter kioskTracker) {
        instance.kioskTracker = kioskTracker;
    }

    /**
     * Sets the locator used to show and hide the plugin on resume and pause.
     */
    public static void setPluginManager(
            ChannelFeedFragment instance,
            PluginLocator pluginManager) {
        instance.pluginManager = pluginManager;
    }
}
