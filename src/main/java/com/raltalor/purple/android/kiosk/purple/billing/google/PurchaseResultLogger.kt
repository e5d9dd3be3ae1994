/*
 * Builds a log line from a purchase result's string form, only when invoked.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal class PurchaseResultLogger(
    private val result: PurchaseResult
) : () -> String {
    override fun invoke(): String {
        return "Purchase result: $result"
    }
}
