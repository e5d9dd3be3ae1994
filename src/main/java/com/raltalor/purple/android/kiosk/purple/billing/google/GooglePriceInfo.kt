/*
 * PriceInfo plus its SKU; as a data class, equality compares all four values.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.raltalor.purple.android.kiosk.purple.billing.PriceInfo

data class GooglePriceInfo(
    val sku: String,
    override val price: Double,
    override val currencyCode: String,
    override val formattedPrice: String
) : PriceInfo
