package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

/**
 * Tracking event for subscription codes that have been activated.
 */
public class SubscriptionCodeActivatedEvent extends EventTracking {

    /**
     * The code is sent as given under SUBSCRIPTION_CODE.
     */
    public SubscriptionCodeActivatedEvent(final String subscriptionCode) {
        super("KIOSK_SUBSCRIPTION_CODE_ACTIVATED");

        putOptionalParameter("SUBSCRIPTION_CODE", subscriptionCode);
    }

}
