/*
 * Copies a receipt list into a new list of the same receipts, so later changes to the source list
 * don't reach downstream.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import io.reactivex.functions.Function

internal object ReceiptListCopier : Function<List<GooglePurchaseReceipt>, List<GooglePurchaseReceipt>> {
    override fun apply(it: List<GooglePurchaseReceipt>): List<GooglePurchaseReceipt> {
        return it.toList()
    }
}
