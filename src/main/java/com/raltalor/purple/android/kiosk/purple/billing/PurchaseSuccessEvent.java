/*
 * Event for a completed purchase, adding a PurchaseType to the product id and type it inherits.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

public class PurchaseSuccessEvent extends BillingProduct {
    private final PurchaseType purchaseType;

    public PurchaseSuccessEvent(final String productId, final String productType,
                                final PurchaseType purchaseType) {
        super(productId, productType);
        this.purchaseType = purchaseType;
    }

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PurchaseSuccessEvent that = (PurchaseSuccessEvent) o;
        // Only the purchase type is compared; the inherited productId and productType are ignored,
        // so events for different products with the same type are equal.
        return purchaseType == that.purchaseType;
    }

    @Override
    public int hashCode() {
        // Hashes only the purchase type to stay consistent with equals; a null type hashes to 0.
        return purchaseType != null ? purchaseType.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.format("OnPurchaseSuccessEvent{mPurchaseType=%s}", purchaseType);
    }
}
