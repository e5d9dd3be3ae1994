package com.raltalor.purple.android.app.tracking.purchase;

import com.raltalor.purple.android.app.tracking.TrackingEvent;

/**
 * Interface for purchase events.
 */
public interface PurchaseEvent extends TrackingEvent {

    /**
     * Returns the product id of this purchase event
     *
     * @return the product id of this purchase event
     */
    String getProductId();

    /**
     * Returns the price of this purchase event
     *
     * @return the price of this purchase event
     */
    Double getPrice();

    /**
     * Returns the currency of this purchase event
     *
     * @return the currency of this purchase event
     */
    String getCurrency();
}
