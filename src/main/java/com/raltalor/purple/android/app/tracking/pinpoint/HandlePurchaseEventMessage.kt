/*
 * Formats a purchase event into a bracketed log text; a null event appears as the word null.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent

internal class HandlePurchaseEventMessage(private val purchaseEvent: PurchaseEvent?) : () -> String {
    override fun invoke(): String {

        return "handlePurchaseEvent[purchaseEvent=$purchaseEvent]"

    }
}
