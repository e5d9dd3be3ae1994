/*
 * Abstract purchase tracking event that keeps the product id, formatted price, numeric price and
 * currency. On construction it records the product id, the price and the currency code as optional
 * parameters. The formatted price is stored, but it is neither sent as a parameter nor returned by
 * any getter here.
 */
package com.raltalor.purple.android.kiosk.tracking.purchase;

import com.raltalor.purple.android.app.tracking.TrackingEventImpl;
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent;

import java.util.Locale;

public abstract class PurchaseTracking extends TrackingEventImpl implements PurchaseEvent {

    private final String productId;
    private final String formattedPrice;
    private final Double price;
    private final String currency;

    protected PurchaseTracking(final String eventKey, final String productId, final String formattedPrice, final Double price, final String currency) {
        super(eventKey);

        this.productId = productId;
        this.formattedPrice = formattedPrice;
        this.price = price;
        this.currency = currency;

        putOptionalParameter("PRODUCT_ID", productId);
        // Locale.ENGLISH forces a dot separator, and %.2f gives two decimals, so 4.5 becomes 4.50
        // whatever the device locale.
        final String formattedPriceForTracking = String.format(Locale.ENGLISH, "%.2f", this.price);
        putOptionalParameter("PRICE", formattedPriceForTracking);
        putOptionalParameter("CURRENCY_CODE", this.currency);
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public Double getPrice() {
        return price;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

}
