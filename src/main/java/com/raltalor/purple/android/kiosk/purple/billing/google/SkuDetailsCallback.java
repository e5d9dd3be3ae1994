package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.raltalor.purple.android.kiosk.purple.billing.BillingException;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;

import io.reactivex.l;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class SkuDetailsCallback implements SkuDetailsResponseListener {
    private final l emitter;

    SkuDetailsCallback(l emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult,
                                           List<? extends SkuDetails> skuDetailsList) {
        if (emitter.isDisposed()) {
            return;
        }
        if (billingResult.getResponseCode() != 0) {
            emitter.a(new BillingException(billingResult.getDebugMessage(), FailureReason.UNKNOWN));
        } else {
            emitter.a(skuDetailsList == null ? CollectionsKt.emptyList() : skuDetailsList);
        }
    }
}
