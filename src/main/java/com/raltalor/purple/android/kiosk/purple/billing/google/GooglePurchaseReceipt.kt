package com.raltalor.purple.android.kiosk.purple.billing.google

import com.raltalor.purple.android.kiosk.purple.billing.Purchase
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import org.json.JSONObject

/** A Google Play purchase: its product, kind, the signed purchase JSON and its signature. */
data class GooglePurchaseReceipt(
    override val productId: String,
    override val purchaseType: PurchaseType,
    val signedData: String,
    val signature: String
) : Purchase {
    /**
     * Parsed from signedData on every read. It is empty when the JSON has no purchaseToken, and it
     * throws JSONException if signedData is not valid JSON.
     */
    val purchaseToken: String
        get() = JSONObject(signedData).optString("purchaseToken")
}
