/*
 * Turns a list of SKU details into price info keyed by SKU id, for use as an RxJava mapping step.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.android.billingclient.api.SkuDetails
import io.reactivex.functions.Function

internal object PriceInfoMapper : Function<List<SkuDetails>, Map<String, GooglePriceInfo>> {
    override fun apply(it: List<SkuDetails>): Map<String, GooglePriceInfo> {
        // A later entry with the same sku replaces an earlier one; an empty list gives an empty
        // map.
        val priceMap: MutableMap<String, SkuDetails> = mutableMapOf()
        for (skuDetails in it) {
            priceMap[skuDetails.sku] = skuDetails
        }
        return priceMap.mapValues {
            val detail = it.value
            // For example, 1990000 micros divided by 1e6 gives 1.99.
            GooglePriceInfo(
                detail.sku,
                // price is delivered in micros
                detail.priceAmountMicros / 1e6,
                detail.priceCurrencyCode,
                detail.price,
            )
        }
    }
}
