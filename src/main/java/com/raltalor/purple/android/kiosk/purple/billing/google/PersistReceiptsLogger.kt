/*
 * Formats a log line listing the receipts being persisted, using the list's toString.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal class PersistReceiptsLogger(
    private val purchaseReceipts: List<GooglePurchaseReceipt>
) : () -> String {
    override fun invoke(): String {
        return "persistPurchaseReceipts: $purchaseReceipts"
    }
}
