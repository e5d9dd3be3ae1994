package com.raltalor.purple.android.kiosk.purple.billing

/** The store's price of a product. */
interface PriceInfo {
    val price: Double
    val currencyCode: String
    /**
     * The price as text to show; price and currencyCode are its numeric parts.
     */
    val formattedPrice: String
}
