package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

public final class InAppBrowserFragmentMembersInjector {

    private final javax.a.a_2<TrackingManager> trackerProvider;

    private final javax.a.a_2<KioskLifecycleManager> kioskServiceProvider;

    private final javax.a.a_2<ConnectivityService> connectivityMonitorProvider;

    public InAppBrowserFragmentMembersInjector(javax.a.a_2<TrackingManager> trackerProvider, javax.a.a_2<KioskLifecycleManager> kioskServiceProvider, javax.a.a_2<ConnectivityService> connectivityMonitorProvider) {
        this.trackerProvider = trackerProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.connectivityMonitorProvider = connectivityMonitorProvider;
    }

    public static void injectKioskService(InAppBrowserFragment instance, KioskLifecycleManager kioskService) {
        instance.kioskService = kioskService;
    }

    public static void injectConnectivityMonitor(InAppBrowserFragment instance, ConnectivityService connectivityMonitor) {
        instance.connectivityMonitor = connectivityMonitor;
    }
}
