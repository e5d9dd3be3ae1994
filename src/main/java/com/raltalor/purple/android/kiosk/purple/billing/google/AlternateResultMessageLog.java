/*
 * Deferred log message that returns the billing result's debug message when invoked, so it is read
 * at that moment rather than at construction.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;

import kotlin.jvm.functions.Function0;

final class AlternateResultMessageLog implements Function0<String> {
    private final BillingResult result;

    AlternateResultMessageLog(BillingResult result) {
        this.result = result;
    }

    @Override
    public final String invoke() {
        return result.getDebugMessage();
    }
}
