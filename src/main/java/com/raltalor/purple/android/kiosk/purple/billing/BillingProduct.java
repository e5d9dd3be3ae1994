/*
 * Value base for billing products, identified by a product id and a product type; equality and
 * hashing use both fields, and either may be null.
 */
package com.raltalor.purple.android.kiosk.purple.billing;

public abstract class BillingProduct {
    protected final String productId;
    protected final String productType;

    protected BillingProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // base or sibling instance that has the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final BillingProduct that = (BillingProduct) o;

        if (productId != null ? !productId.equals(that.productId) : that.productId != null) {
            return false;
        }
        return productType != null ? productType.equals(that.productType)
                : that.productType == null;
    }

    @Override
    public int hashCode() {
        int result = productId != null ? productId.hashCode() : 0;
        // Uses the usual 31-multiplier combination; a null field contributes 0, so a product with
        // both fields null hashes to 0.
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        return result;
    }
}
