/*
 * Builds a purchase error log line from the throwable's message, which can be null.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

internal class PurchaseErrorLogger(
    private val e: Throwable
) : () -> String {
    override fun invoke(): String {
        return "Error purchase: ${e.message}"
    }
}
