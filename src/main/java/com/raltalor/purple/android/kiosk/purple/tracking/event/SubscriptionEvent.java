/*
 * Base for subscription events, where subclasses supply only the event key. The constructor
 * records the subscription's id, display name and product id, then adds each catalog property
 * keyed by its uppercased name.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.event;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking;

import java.util.Locale;

/**
 * Abstract base class for events related to subscriptions.
 */
public abstract class SubscriptionEvent extends EventTracking {

    protected SubscriptionEvent(final String eventKey, final Subscription subscription) {
        super(eventKey);
        putOptionalParameter("SUBSCRIPTION_ID", subscription.getId());
        putOptionalParameter("SUBSCRIPTION_NAME", subscription.getDisplayName());
        putOptionalParameter("PRODUCT_ID", subscription.getProductId());

        // A null property name becomes an empty key, and Locale.ROOT makes "trial" map to "TRIAL"
        // whatever the device locale.
        for (Property2 property : subscription.getProperties()) {
            putOptionalParameter(com.google.common.base.Strings.nullToEmpty(property.getName()).toUpperCase(Locale.ROOT),
                property.getValue());
        }
    }
}
