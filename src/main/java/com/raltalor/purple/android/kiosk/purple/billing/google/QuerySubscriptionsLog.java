/*
 * Deferred debug message for a subscription query; when invoked it shows only the debug message of
 * the query's billing result, not the subscriptions found.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function0;

final class QuerySubscriptionsLog implements Function0<String> {
    private final Purchase.PurchasesResult purchasesResult;

    QuerySubscriptionsLog(Purchase.PurchasesResult purchasesResult) {
        this.purchasesResult = purchasesResult;
    }

    @Override
    public final String invoke() {
        return "querySubscriptions -> " + purchasesResult.getBillingResult().getDebugMessage();
    }
}
