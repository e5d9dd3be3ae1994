/*
 * Injects the TrackingManager dependency into an InstallReceiver. The constructor only keeps a
 * provider, while the static method writes the given manager straight into the receiver's field.
 */
package com.raltalor.purple.android.app.purple.tracking;

import com.raltalor.purple.android.app.tracking.TrackingManager;

import javax.inject.Provider;

public final class InstallReceiverMembersInjector {

    private final Provider<TrackingManager> trackingManagerProvider;

    public InstallReceiverMembersInjector(Provider<TrackingManager> trackingManagerProvider) {
        this.trackingManagerProvider = trackingManagerProvider;
    }

    /**
     * Static, so it needs no injector instance; it overwrites any manager the receiver already
     * holds.
     */
    public static void injectTrackingManager(InstallReceiver instance, TrackingManager trackingManager) {
        instance.trackingManager = trackingManager;
    }
}
