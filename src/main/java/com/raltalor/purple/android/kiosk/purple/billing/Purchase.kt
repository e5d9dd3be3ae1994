package com.raltalor.purple.android.kiosk.purple.billing

/** A purchase the store knows of. */
interface Purchase {
    val productId: String
    /**
     * Tells a one-time purchase (SINGLE_PURCHASE) from a SUBSCRIPTION.
     */
    val purchaseType: PurchaseType
}
