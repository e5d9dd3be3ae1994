/*
 * Fills SubscriptionsFragment's dependency fields. Each static method assigns one value straight
 * into a package-private field, which is why the class sits in the fragment's package. The
 * constructor stores providers for the event bus and for the four dependencies; the static methods
 * receive their values as arguments.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import javax.inject.Provider;

public final class SubscriptionsFragmentMembersInjector {
    /**
     * Provider of the event bus type, stored next to the four dependency providers; no static
     * method in this class assigns it.
     */
    private final Provider<de.psdev.asyncotto.EventBus> preferencesProvider;

    private final Provider<RequestParamsBuilder> requestParamsBuilderProvider;

    private final Provider<KioskService> kioskServiceProvider;

    private final Provider<ConnectivityService> connectivityServiceProvider;

    private final Provider<KioskSyncManager> kioskSyncManagerProvider;

    /**
     * Stores the five providers without calling get on any of them.
     */
    public SubscriptionsFragmentMembersInjector(final Provider<de.psdev.asyncotto.EventBus> preferencesProvider,
                                                final Provider<RequestParamsBuilder> requestParamsBuilderProvider,
                                                final Provider<KioskService> kioskServiceProvider,
                                                final Provider<ConnectivityService> connectivityServiceProvider,
                                                final Provider<KioskSyncManager> kioskSyncManagerProvider) {
        this.preferencesProvider = preferencesProvider;
        this.requestParamsBuilderProvider = requestParamsBuilderProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.connectivityServiceProvider = connectivityServiceProvider;
        this.kioskSyncManagerProvider = kioskSyncManagerProvider;
    }

    /**
     * Each static setter overwrites the fragment's field directly, so calling it again replaces
     * the earlier instance; these must run before onCreate, which uses kioskService.
     */
    public static void injectRequestParamsBuilder(final SubscriptionsFragment instance,
                                                  final RequestParamsBuilder requestParamsBuilder) {
        instance.requestParamsBuilder = requestParamsBuilder;
    }

    public static void injectKioskService(final SubscriptionsFragment instance, final KioskService kioskService) {
        instance.kioskService = kioskService;
    }

    public static void injectConnectivityService(final SubscriptionsFragment instance,
                                                 final ConnectivityService connectivityService) {
        instance.connectivityService = connectivityService;
    }

    public static void injectKioskSyncManager(final SubscriptionsFragment instance,
                                              final KioskSyncManager kioskSyncManager) {
        instance.kioskSyncManager = kioskSyncManager;
    }
}
