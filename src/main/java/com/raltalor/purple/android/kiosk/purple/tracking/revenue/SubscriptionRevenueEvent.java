/*
 * Purchase-tracking event named KIOSK_SUBSCRIPTION_REVENUE, built like the issue revenue event.
 * Product id, formatted price, numeric price and currency go to the base class, and the
 * subscription's id and the transaction id are added as optional parameters.
 */
package com.raltalor.purple.android.kiosk.purple.tracking.revenue;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking;

/** Revenue of a bought subscription. */
public class SubscriptionRevenueEvent extends PurchaseTracking {

    public SubscriptionRevenueEvent(final Subscription subscription, final String transactionId, final Double price, final String currencyCode) {
        super("KIOSK_SUBSCRIPTION_REVENUE", subscription.getProductId(), subscription.getFormattedPrice(), price, currencyCode);
        putOptionalParameter("SUBSCRIPTION_ID", subscription.getId());
        putOptionalParameter("TRANSACTION_ID", transactionId);
    }
}
