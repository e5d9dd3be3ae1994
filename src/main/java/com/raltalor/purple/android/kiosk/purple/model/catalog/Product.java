/*
 * Abstract base for catalog items that carry a store product id and price data. Only productId
 * goes through the ContentValues constructor and writeValues, after the superclass has read or
 * written its own columns. formattedPrice, currency and price live in memory only and play no part
 * in equals or hashCode.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;
import android.text.TextUtils;

public abstract class Product extends BaseCatalog {

    protected String productId;

    protected String formattedPrice;

    protected String currency;

    protected Double price;

    protected Product() {
    }

    protected Product(final ContentValues values) {
        super(values);
        // Read after super(values) so the base class fills its fields first; a row without a
        // "product_id" key leaves productId null.
        productId = values.getAsString("product_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        // Written after the superclass columns into the same ContentValues, so each subclass
        // extends one shared row.
        values.put("product_id", productId);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public void setFormattedPrice(final String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }


    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setPrice(final Double price) {
        this.price = price;
    }

    public Double getPrice() {
        return price;
    }

    public boolean hasFormattedPrice() {
        // TextUtils.isEmpty treats both null and "" as empty, so a formatted price of "" counts as
        // absent.
        return !TextUtils.isEmpty(formattedPrice);
    }

    public boolean hasProductId() {
        return !TextUtils.isEmpty(productId);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final Product product = (Product) o;

        // Null-safe productId match: two nulls are equal, while a null and a non-null value are
        // not, e.g. null vs "abc" gives false.
        return !(productId != null ? !productId.equals(product.productId) : product.productId != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes productId into the superclass hash with the usual 31 multiplier and 0 for null, so
        // objects equal under equals get the same hash.
        result = 31 * result + (productId != null ? productId.hashCode() : 0);
        return result;
    }
}
