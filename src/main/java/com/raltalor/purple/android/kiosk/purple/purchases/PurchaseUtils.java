/*
 * A static helper that cannot be instantiated. It copies into a new list the products whose
 * hasProductId is true, keeping their order and leaving the input list unchanged.
 */
package com.raltalor.purple.android.kiosk.purple.purchases;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;

import java.util.ArrayList;
import java.util.List;

final class PurchaseUtils {

    private PurchaseUtils() {
    }

    /** The products that the store sells (those with a product id). */
    static <T extends Product> List<T> toProductList(final List<T> products) {
        final List<T> result = new ArrayList<>();
        for (T product : products) {
            if (product.hasProductId()) {
                result.add(product);
            }
        }
        return result;
    }
}
