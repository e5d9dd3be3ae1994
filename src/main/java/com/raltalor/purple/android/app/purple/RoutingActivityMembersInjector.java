/*
 * Assigns a tracking manager and a kiosk lifecycle manager straight into a RoutingActivity's
 * fields through static setters, while an instance holds providers for both.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import javax.inject.Provider;

public final class RoutingActivityMembersInjector {
    private final Provider<TrackingManager> trackingProvider;

    private final Provider<KioskLifecycleManager> kioskManagerProvider;

    public RoutingActivityMembersInjector(Provider<TrackingManager> tracking, Provider<KioskLifecycleManager> kioskManager) {
        this.trackingProvider = tracking;
        this.kioskManagerProvider = kioskManager;
    }

    /**
     * Writes the field directly and overwrites any earlier value, so the tracker field must be
     * reachable from this package.
     */
    public static void injectTracking(RoutingActivity instance, TrackingManager tracking) {
        instance.tracker = tracking;
    }

    public static void injectKioskManager(RoutingActivity instance, KioskLifecycleManager kioskManager) {
        instance.kioskManager = kioskManager;
    }
}
