/*
 * Deferred debug message for a purchases-updated callback; it holds the result and the purchase
 * list and formats them only when invoked.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import kotlin.jvm.functions.Function0;

final class PurchasesUpdatedLog implements Function0<String> {
    private final BillingResult result;
    private final List<Purchase> purchases;

    PurchasesUpdatedLog(BillingResult result, List<Purchase> purchases) {
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public final String invoke() {
        // String.valueOf prints "null" for a missing result or list instead of throwing.
        return "onPurchasesUpdated[billingResult: " + String.valueOf(result) + ", purchases: "
                + String.valueOf(purchases) + "]";
    }
}
