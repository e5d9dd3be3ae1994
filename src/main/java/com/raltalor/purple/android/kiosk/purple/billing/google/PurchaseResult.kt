/*
 * Outcome of a purchase as a sealed pair: a success carrying its receipt, or a failure carrying
 * its reason.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.raltalor.purple.android.kiosk.purple.billing.FailureReason

sealed class PurchaseResult {
    data class PurchaseSuccess(val receipt: GooglePurchaseReceipt) : PurchaseResult()
    data class PurchaseFailure(val failureReason: FailureReason) : PurchaseResult()
}
