package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

/**
 * Tracking event for subscriptions purchases that have been cancelled.
 */
public class SubscriptionPurchaseCancelledEvent extends SubscriptionEvent {

    /**
     * All parameters come from SubscriptionEvent.
     */
    public SubscriptionPurchaseCancelledEvent(final Subscription subscription) {
        super("KIOSK_SUBSCRIPTION_PURCHASE_CANCELLED", subscription);
    }
}
