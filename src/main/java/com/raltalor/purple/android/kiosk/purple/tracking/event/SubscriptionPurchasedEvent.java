package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

/**
 * Tracking event for subscriptions that have been purchased.
 */
public class SubscriptionPurchasedEvent extends SubscriptionEvent {

    /**
     * All parameters come from SubscriptionEvent.
     */
    public SubscriptionPurchasedEvent(final Subscription subscription) {
        super("KIOSK_SUBSCRIPTION_PURCHASED", subscription);
    }
}
