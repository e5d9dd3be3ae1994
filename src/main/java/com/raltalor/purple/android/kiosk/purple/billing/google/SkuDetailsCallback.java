/*
 * Bridges the billing library's SKU-details callback into an Rx Single, completing its emitter
 * once with either the list or an error.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.raltalor.purple.android.kiosk.purple.billing.BillingException;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;

import io.reactivex.SingleEmitter;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class SkuDetailsCallback implements SkuDetailsResponseListener {
    private final SingleEmitter<List<SkuDetails>> emitter;

    SkuDetailsCallback(SingleEmitter<List<SkuDetails>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult,
                                           List<SkuDetails> skuDetailsList) {
        // A disposed subscriber no longer wants a result, so nothing is emitted.
        if (emitter.isDisposed()) {
            return;
        }
        // Response code 0 is the billing library's success code; any other code becomes a
        // BillingException with reason UNKNOWN and the result's debug message.
        if (billingResult.getResponseCode() != 0) {
            emitter.onError(new BillingException(billingResult.getDebugMessage(), FailureReason.UNKNOWN));
        } else {
            // A null list is replaced with an empty one, because a Single cannot emit null.
            emitter.onSuccess(skuDetailsList == null ? CollectionsKt.emptyList() : skuDetailsList);
        }
    }
}
