/*
 * Wraps Google Play's BillingClient in Rx types. Each public call first subscribes to connect(),
 * which reuses a ready connection or starts one, turning a failed setup or a lost service into a
 * BillingException with BILLING_UNAVAILABLE. A purchase runs in two halves: startPurchase looks up
 * the SKU, stores a subject in pendingPurchase and launches the store's flow, and the client's
 * later call to onPurchasesUpdated resolves that subject. Purchases that come back as bought, from
 * a flow or from restorePurchases, are acknowledged when not yet acknowledged.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import mu.KLogging

/** Google Play Billing client as Rx calls: connection, purchase flow, restore and SKU details. */
class GoogleBillingClientWrapper(context: Context) : PurchasesUpdatedListener {

    companion object : KLogging()

    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    /**
     * Moves to CONNECTING when a connection starts, to CONNECTED on successful setup, and back to
     * DISCONNECTED on failed setup or a service disconnect.
     */
    private var connectionState = ServiceConnectionState.DISCONNECTED
    /**
     * The product kind and result subject of the flow in progress; set just before the flow
     * launches, so an update for it finds its subject, and cleared when the launch fails or
     * onPurchasesUpdated consumes it.
     */
    private var pendingPurchase: Pair<PurchaseType, SingleSubject<PurchaseResult>>? = null

    /**
     * Runs anew on each subscription. tryOnError is used below because the client can report a
     * disconnect after this emitter has already completed; the error is then dropped instead of
     * reaching RxJava's global handler, and only connectionState records the loss, so the next
     * call reconnects.
     */
    private fun connect(): Completable = Completable.create { emitter ->
        if (ConnectedStateFilter.INSTANCE.isConnected(connectionState) && billingClient.isReady) {
            emitter.onComplete()
            return@create
        }
        connectionState = ServiceConnectionState.CONNECTING
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                logger.debug(SetupResultLog(billingResult))
                if (GooglePurchaseExtensionsKt.isSuccess(billingResult)) {
                    logger.debug(SetupSuccessLog.INSTANCE)
                    connectionState = ServiceConnectionState.CONNECTED
                    emitter.onComplete()
                } else {
                    connectionState = ServiceConnectionState.DISCONNECTED
                    // Any failed setup counts as BILLING_UNAVAILABLE, whatever its response code.
                    emitter.tryOnError(BillingException(billingResult.debugMessage, FailureReason.BILLING_UNAVAILABLE))
                }
            }

            override fun onBillingServiceDisconnected() {
                logger.debug(DisconnectedLog.INSTANCE)
                connectionState = ServiceConnectionState.DISCONNECTED
                emitter.tryOnError(BillingException("Billing service disconnected", FailureReason.BILLING_UNAVAILABLE))
            }
        })
    }

    /**
     * If the leading connect() fails, the Single fails with that BillingException; getSkuDetails
     * then runs its own connect(), which completes at once on the live connection. A product the
     * store doesn't return yields PurchaseFailure(UNKNOWN) as a value, not an error.
     */
    fun startPurchase(activity: Activity, productId: String, purchaseType: PurchaseType): Single<PurchaseResult> =
        connect().andThen(getSkuDetails(listOf(productId), GooglePurchaseExtensionsKt.toSkuType(purchaseType))).flatMap { skuDetails ->
            if (skuDetails.isEmpty()) {
                return@flatMap Single.just<PurchaseResult>(PurchaseResult.PurchaseFailure(FailureReason.UNKNOWN))
            }
            val result = SingleSubject.create<PurchaseResult>()
            pendingPurchase = purchaseType to result
            val billingResult = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails[0]).build())
            if (!GooglePurchaseExtensionsKt.isSuccess(billingResult)) {
                logger.warn(ResultMessageLog(billingResult))
                pendingPurchase = null
                return@flatMap Single.just<PurchaseResult>(PurchaseResult.PurchaseFailure(billingResult.toFailureReason()))
            }
            // The returned Single is the subject itself, completed only when onPurchasesUpdated
            // delivers a result.
            result
        }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        logger.debug(PurchasesUpdatedLog(billingResult, purchases))
        // Updates arriving with no purchase waiting are logged and otherwise ignored.
        val (purchaseType, result) = pendingPurchase ?: return
        pendingPurchase = null
        val purchase = purchases?.firstOrNull()
        if (GooglePurchaseExtensionsKt.isSuccess(billingResult) && purchase != null) {
            acknowledge(purchase)
            result.onSuccess(PurchaseResult.PurchaseSuccess(GooglePurchaseExtensionsKt.toGooglePurchaseReceipt(purchase, purchaseType)))
        } else {
            logger.warn(AlternateResultMessageLog(billingResult))
            // Example: a user who closes the flow gives USER_CANCELED, mapped to CANCELLED; an OK
            // code with a null or empty purchase list falls through to UNKNOWN.
            result.onSuccess(PurchaseResult.PurchaseFailure(billingResult.toFailureReason()))
        }
    }

    /**
     * queryPurchases returns its result directly, so both queries run on the subscribing thread
     * once the connection is up.
     */
    fun restorePurchases(): Single<List<GooglePurchaseReceipt>> = connect().andThen(Single.fromCallable {
        val singlePurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        logger.debug(QuerySinglePurchasesLog(singlePurchases))
        val subscriptions = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        logger.debug(QuerySubscriptionsLog(subscriptions))
        val receipts = mutableListOf<GooglePurchaseReceipt>()
        for ((purchasesResult, type) in listOf(singlePurchases to PurchaseType.SINGLE_PURCHASE, subscriptions to PurchaseType.SUBSCRIPTION)) {
            for (purchase in purchasesResult.purchasesList.orEmpty()) {
                // Only PURCHASED entries count; pending ones are neither returned nor
                // acknowledged.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    acknowledge(purchase)
                    receipts += GooglePurchaseExtensionsKt.toGooglePurchaseReceipt(purchase, type)
                }
            }
        }
        receipts.toList()
    })

    // Prices are unknown while the store can't be reached; buying then reports BILLING_UNAVAILABLE
    fun getSkuDetails(productIds: List<String>, skuType: String): Single<List<SkuDetails>> =
        connect().andThen(Single.create<List<SkuDetails>> { emitter ->
            val params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(skuType).build()
            billingClient.querySkuDetailsAsync(params, SkuDetailsCallback(emitter))
        }).onErrorResumeNext { e: Throwable ->
            if (e is BillingException && e.failureReason == FailureReason.BILLING_UNAVAILABLE) Single.just(emptyList()) else Single.error(e)
        }

    private fun acknowledge(purchase: Purchase) {
        // Already acknowledged purchases are skipped; otherwise the request is sent without
        // waiting for its outcome.
        if (purchase.isAcknowledged) return
        logger.debug(AcknowledgeLog(purchase))
        billingClient.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(), AcknowledgeCallback(purchase)
        )
    }

    /**
     * Only USER_CANCELED, BILLING_UNAVAILABLE and SERVICE_UNAVAILABLE get specific reasons; any
     * other code becomes UNKNOWN, and VALIDATION_FAILED never comes from here.
     */
    private fun BillingResult.toFailureReason(): FailureReason = when (responseCode) {
        BillingClient.BillingResponseCode.USER_CANCELED -> FailureReason.CANCELLED
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> FailureReason.BILLING_UNAVAILABLE
        else -> FailureReason.UNKNOWN
    }
}
