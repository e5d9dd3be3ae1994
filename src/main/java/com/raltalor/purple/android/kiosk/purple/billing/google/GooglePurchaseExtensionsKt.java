/*
 * Bridges Google Play Billing types and the app's purchase model. It checks a billing result's
 * response code, turns a purchase into a GooglePurchaseReceipt holding its first SKU, raw JSON and
 * signature, and maps a PurchaseType to the Play SKU type string.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;

import kotlin.NoWhenBranchMatchedException;

public final class GooglePurchaseExtensionsKt {
    public static final boolean isSuccess(BillingResult $receiver) {
        // response code 0 means OK
        return $receiver.getResponseCode() == 0;
    }

    public static final GooglePurchaseReceipt toGooglePurchaseReceipt(Purchase $receiver, PurchaseType purchaseType) {
        // Only the first SKU is kept, and an empty SKU list makes get(0) throw.
        String sku = $receiver.getSkus().get(0);
        String originalJson = $receiver.getOriginalJson();
        String signature = $receiver.getSignature();
        return new GooglePurchaseReceipt(sku, purchaseType, originalJson, signature);
    }

    public static final String toSkuType(PurchaseType $receiver) {
        switch ($receiver) {
            case SINGLE_PURCHASE:
                return "inapp";
            case SUBSCRIPTION:
                return "subs";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
