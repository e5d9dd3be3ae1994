/*
 * Adapts the kiosk's tracking callbacks onto TrackingManager without adding any logic. The three
 * trackEvent overloads are chosen at compile time by the argument's static type: events go to
 * action tracking, screens to view tracking and purchases to purchase tracking. The user property
 * goes to a user attribute with the same identifier and flag.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking;
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking;

public class KioskTrackingForwarder implements KioskNavigator {

    private final TrackingManager trackingManager;

    public KioskTrackingForwarder(TrackingManager trackingManager) {
        this.trackingManager = trackingManager;
    }

    @Override
    public void trackEvent(EventTracking eventTracking) {
        trackingManager.trackActionEvent(eventTracking);
    }

    @Override
    public void trackEvent(ScreenTracking screenTracking) {
        trackingManager.trackViewEvent(screenTracking);
    }

    @Override
    public void trackEvent(PurchaseTracking purchaseTracking) {
        trackingManager.trackPurchaseEvent(purchaseTracking);
    }

    @Override
    public void setUserProperty(String identifier, boolean valid) {
        trackingManager.setUserAttribute(identifier, valid);
    }
}
