/*
 * Filters a product list down to the products that have a product id but no formatted price yet,
 * keeping their input order, and returns them in a new list.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PurchasableItemsKt {

    public static final List<Product> getPurchasableItemsWithoutPrices(final List<? extends Product> receiver$0) {
        final Iterable iterable = (Iterable) receiver$0;
        Collection destination$0 = new ArrayList();
        for (final Object element$0 : iterable) {
            final Product it = (Product) element$0;
            // Both checks must hold, so a product without an id is dropped even if unpriced; for
            // example [id and price, id only, no id] yields just the second.
            if (it.hasProductId() && !it.hasFormattedPrice()) {
                destination$0.add(element$0);
            }
        }
        return (List<Product>) destination$0;
    }
}
