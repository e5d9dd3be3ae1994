/*
 * Contract for one store's billing. init registers a listener that later receives readiness and
 * each purchase's outcome, since purchase() and subscribe() return nothing and only start a flow
 * from the given Activity. restore() and getPrices() answer through Singles, and
 * handleActivityResult passes activity results back to the service.
 */
package com.raltalor.purple.android.kiosk.purple.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.Single

/** A store billing service (its class is named by the string resource `billing_service`). */
interface BillingServiceStrategy {

    val providerType: String

    fun init(context: Context, billingListener: BillingListener)

    fun purchase(activity: Activity, productId: String)

    fun subscribe(activity: Activity, productId: String)

    fun restore(): Single<List<Purchase>>

    fun getPurchaseParameters(productId: String): Map<String, String>

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getPrices(productIds: List<String>): Single<Map<String, PriceInfo>>

    interface BillingListener {

        fun onBillingInitialized()

        fun onPurchaseSuccess(event: PurchaseSuccessEvent)

        fun onPurchaseFailure(productId: String, reason: FailureReason)
    }
}
