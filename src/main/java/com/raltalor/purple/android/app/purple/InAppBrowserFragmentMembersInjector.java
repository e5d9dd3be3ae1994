/*
 * Supplies InAppBrowserFragment's injected dependencies. The constructor keeps providers for the
 * tracking manager, the kiosk lifecycle manager and the connectivity service. The static inject
 * methods write the kiosk and connectivity instances straight into the fragment's package-private
 * fields. These must be set before onStart and setupWebView, which use the fields without null
 * checks.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

public final class InAppBrowserFragmentMembersInjector {

    private final javax.inject.Provider<TrackingManager> trackerProvider;

    private final javax.inject.Provider<KioskLifecycleManager> kioskServiceProvider;

    private final javax.inject.Provider<ConnectivityService> connectivityMonitorProvider;

    public InAppBrowserFragmentMembersInjector(javax.inject.Provider<TrackingManager> trackerProvider, javax.inject.Provider<KioskLifecycleManager> kioskServiceProvider, javax.inject.Provider<ConnectivityService> connectivityMonitorProvider) {
        this.trackerProvider = trackerProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.connectivityMonitorProvider = connectivityMonitorProvider;
    }

    public static void injectKioskService(InAppBrowserFragment instance, KioskLifecycleManager kioskService) {
        // Direct field write; this works only because the field is package-private and this class
        // is in the same package.
        instance.kioskService = kioskService;
    }

    public static void injectConnectivityMonitor(InAppBrowserFragment instance, ConnectivityService connectivityMonitor) {
        instance.connectivityMonitor = connectivityMonitor;
    }
}
