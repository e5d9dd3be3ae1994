/*
 * Deferred debug message for acknowledging a purchase, built from the purchase's string form when
 * invoked; a null purchase prints as "null".
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function0;

final class AcknowledgeLog implements Function0<String> {
    private final Purchase purchase;

    AcknowledgeLog(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final String invoke() {
        return "acknowledgePurchase: " + String.valueOf(purchase);
    }
}
