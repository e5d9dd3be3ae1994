/*
 * Formats a purchase event and its config into a bracketed log text for trackPurchase.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import com.raltalor.purple.android.app.tracking.EventConfig
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent

internal class TrackPurchaseMessage(
    private val purchaseEvent: PurchaseEvent?,
    private val purchaseConfig: EventConfig?
) : () -> String {
    override fun invoke(): String {

        // Either value may be null, which the string template writes as the word null.
        return "trackPurchase[purchaseEvent=$purchaseEvent, purchaseConfig=$purchaseConfig]"

    }
}
