/*
 * Rx mapping step that returns the very list object it receives, with no copy. It holds no state,
 * so the shared INSTANCE can be used in any stream.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes a list of receipts through unchanged.
 */
final class ReceiptListIdentity
        implements Function<List<GooglePurchaseReceipt>, List<GooglePurchaseReceipt>> {
    public static final ReceiptListIdentity INSTANCE = new ReceiptListIdentity();

    @Override
    public List<GooglePurchaseReceipt> apply(List<GooglePurchaseReceipt> it) {
        return passThrough(it);
    }

    public final List<GooglePurchaseReceipt> passThrough(List<GooglePurchaseReceipt> it) {
        return it;
    }
}
