/*
 * Listener for the billing library's acknowledge-purchase response; it does nothing with the
 * result except write a debug log line through the wrapper's logger.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function0;

final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    private final Purchase purchase;

    AcknowledgeCallback(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(final BillingResult it) {
        // The Function0 defers building the string until the logger invokes it; the message shows
        // the purchase's SKUs, whether the result counts as success, and its debug message.
        GoogleBillingClientWrapper.Companion.getLogger().debug(new Function0<String>() {
            @Override
            public String invoke() {
                return "acknowledgePurchase[" + purchase.getSkus() + "}: "
                        + GooglePurchaseExtensionsKt.isSuccess(it) + " (" + it.getDebugMessage();
            }
        });
    }
}
