package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for subscription codes that have been deactivated.
 */
public class SubscriptionCodeDeactivatedEvent extends EventTracking {

    /**
     * Uses the same SUBSCRIPTION_CODE key as the activation event. Only the event key differs.
     */
    public SubscriptionCodeDeactivatedEvent(String subscriptionCode) {
        super("KIOSK_SUBSCRIPTION_CODE_DEACTIVATED");

        putOptionalParameter("SUBSCRIPTION_CODE", subscriptionCode);
    }
}
