/*
 * Builds the same log line as PurchaseResultLogger from the result's string form.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal class RetriedPurchaseResultLogger(
    private val result: PurchaseResult
) : () -> String {
    override fun invoke(): String {
        return "Purchase result: $result"
    }
}
