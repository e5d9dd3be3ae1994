/*
 * RxJava mapping step that passes a SKU details list through unchanged, returning the same
 * instance without copying.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.android.billingclient.api.SkuDetails
import io.reactivex.functions.Function

internal object SkuDetailsIdentity : Function<List<SkuDetails>, List<SkuDetails>> {
    override fun apply(it: List<SkuDetails>): List<SkuDetails> {
        return it
    }
}
