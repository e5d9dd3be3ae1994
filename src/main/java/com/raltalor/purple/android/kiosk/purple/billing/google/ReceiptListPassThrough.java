/*
 * Rx mapping step that hands back the same list instance without copying, so later changes to that
 * list are seen by every holder. The INSTANCE is stateless and shared.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes a list of receipts through unchanged.
 */
final class ReceiptListPassThrough
        implements Function<List<GooglePurchaseReceipt>, List<GooglePurchaseReceipt>> {
    public static final ReceiptListPassThrough INSTANCE = new ReceiptListPassThrough();

    @Override
    public List<GooglePurchaseReceipt> apply(List<GooglePurchaseReceipt> it) {
        return passThrough(it);
    }

    public final List<GooglePurchaseReceipt> passThrough(List<GooglePurchaseReceipt> it) {
        return it;
    }
}
