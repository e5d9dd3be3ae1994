/*
 * Implements the Google Play side of BillingServiceStrategy. init must run first, because it
 * creates the connectivity service, persistence and client wrapper that every other method reaches
 * through lateinit fields. purchase and subscribe start the wrapper's purchase flow; on success
 * they store the receipt under its product id, notify the listener, then start a background
 * restore. restore asks Google for purchases when online and saves them as a JSON list, and when
 * offline it returns that saved list instead. getPurchaseParameters reads back the receipt and
 * signature pair that persistPurchaseReceipt writes.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.util.Base64
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.commons.persistence.PersistentDataService
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.PriceInfo
import com.raltalor.purple.android.kiosk.purple.billing.Purchase
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseSuccessEvent
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import mu.KLogging
import java.util.concurrent.atomic.AtomicBoolean

class GoogleBillingService : BillingServiceStrategy {

    /**
     * The companion object also provides the logger used throughout the class.
     */
    companion object : KLogging() {
        const val EMPTY_STRING = ""
        const val PREF_GOOGLE_BILLING_PURCHASE_RECEIPTS = "GOOGLE_BILLING_PURCHASE_RECEIPTS"
        private const val PROVIDER_NAME = "google"
        /**
         * Joins the encoded receipt and signature into one stored value. Neither the URL-safe nor
         * the standard Base64 alphabet contains '#', so splitting the value on it yields exactly
         * the two encoded parts.
         */
        const val SIGNED_DATA_SEPARATOR = "###"
    }

    internal lateinit var billingListener: BillingServiceStrategy.BillingListener
    internal lateinit var googlePlayBilling: GoogleBillingClientWrapper
    private lateinit var persistentDataService: PersistentDataService
    internal lateinit var connectivityService: ConnectivityService

    /**
     * Set by the first init call only. Later calls keep the dependencies built then and just log a
     * warning.
     */
    private val initDone = AtomicBoolean()
    private val gson by lazy { GsonProvider() }

    override val providerType: String
        get() = PROVIDER_NAME

    @Synchronized
    override fun init(context: Context, billingListener: BillingServiceStrategy.BillingListener) {
        logger.info(InitLogger(context, billingListener))
        if (initDone.compareAndSet(false, true)) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityService = ConnectivityServiceImpl(context, connectivityManager)
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            persistentDataService = SimplePersistentDataService(context.resources, defaultSharedPreferences)
            googlePlayBilling = GoogleBillingClientWrapper(context)
            this.billingListener = billingListener
        } else {
            logger.warn(MultipleInitMessage)
        }
    }

    /**
     * The receipt is stored before the listener hears of the success, so getPurchaseParameters can
     * already return it inside onPurchaseSuccess. The follow-up restore refreshes the saved
     * receipt list, and its result is discarded.
     */
    override fun purchase(activity: Activity, productId: String) {
        val purchaseFlowObservable = googlePlayBilling.startPurchase(activity, productId, PurchaseType.SINGLE_PURCHASE)
        purchaseFlowObservable
            .subscribeBy(onSuccess = { purchaseResult ->
                logger.info(PurchaseResultLogger(purchaseResult))
                when (purchaseResult) {
                    is PurchaseResult.PurchaseSuccess -> {
                        persistPurchaseReceipt(purchaseResult.receipt)
                        val event = PurchaseSuccessEvent(productId, purchaseResult.receipt.purchaseToken, PurchaseType.SINGLE_PURCHASE)
                        billingListener.onPurchaseSuccess(event)
                        restore()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                    is PurchaseResult.PurchaseFailure -> {
                        billingListener.onPurchaseFailure(productId, purchaseResult.failureReason)
                    }
                }
            }, onError = { throwable ->
                logger.error(throwable, PurchaseErrorLogger(throwable))
                billingListener.onPurchaseFailure(productId, FailureReason.BILLING_UNAVAILABLE)
            })
    }

    /**
     * Same flow as purchase, with the purchase type set to SUBSCRIPTION.
     */
    override fun subscribe(activity: Activity, productId: String) {
        val purchaseFlowObservable = googlePlayBilling.startPurchase(activity, productId, PurchaseType.SUBSCRIPTION)
        purchaseFlowObservable
            .subscribeBy(onSuccess = { purchaseResult ->
                logger.info(RetriedPurchaseResultLogger(purchaseResult))
                when (purchaseResult) {
                    is PurchaseResult.PurchaseSuccess -> {
                        persistPurchaseReceipt(purchaseResult.receipt)
                        val event = PurchaseSuccessEvent(productId, purchaseResult.receipt.purchaseToken, PurchaseType.SUBSCRIPTION)
                        billingListener.onPurchaseSuccess(event)
                        restore()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                    is PurchaseResult.PurchaseFailure -> {
                        billingListener.onPurchaseFailure(productId, purchaseResult.failureReason)
                    }
                }
            }, onError = { throwable ->
                logger.error(throwable, RetriedPurchaseErrorLogger(throwable))
                billingListener.onPurchaseFailure(productId, FailureReason.BILLING_UNAVAILABLE)
            })
    }

    override fun restore(): Single<List<Purchase>> {
        // defer delays the connectivity check until subscription time, so a Single created while
        // offline still fetches from Google if it is subscribed once the device is back online.
        return Single.defer {
            logger.debug(RestoreLogger)
            if (connectivityService.isConnected()) {
                // Each fetched receipt list is copied and then persisted, both per product and as
                // the whole list, so a later offline restore returns it.
                googlePlayBilling.restorePurchases()
                    .map(ReceiptListCopier)
                    .doOnSuccess(PersistReceiptsFunction(this))
            } else {
                // offline: fall back to the receipts persisted by the last successful restore
                Single.just(restorePurchaseReceipts())
            }
        }.subscribeOn(Schedulers.io())
    }

    override fun getPurchaseParameters(productId: String): Map<String, String> {
        // A missing key yields "", which splits to [""]; dropLastWhile empties that list, and the
        // map is returned empty. For a stored "abc###" the split gives ["abc", ""], which is
        // trimmed to ["abc"]; its size is 1, so the map again stays empty. Only a value with both
        // parts fills the three keys.
        val parts = (persistentDataService.restore(productId, "") ?: "").split("###")
            .dropLastWhile { it.isEmpty() }
        val data = HashMap<String, String>()
        if (parts.size == 2) {
            data["productId"] = productId
            data["receipt"] = parts[0]
            data["signature"] = parts[1]
        }
        return data
    }

    /**
     * Only logs the activity result. Purchase outcomes arrive through the wrapper's Single
     * instead.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logger.info(ActivityResultLogger(requestCode, resultCode, data))
    }

    override fun getPrices(productIds: List<String>): Single<Map<String, PriceInfo>> {
        val inAppProducts = googlePlayBilling.getSkuDetails(productIds, "inapp")
        val subProducts = googlePlayBilling.getSkuDetails(productIds, "subs")
        // Every id is queried both as an in-app product and as a subscription. concatWith emits
        // the in-app list first, toList gathers the two lists, and flatten merges them before they
        // are mapped to prices.
        return inAppProducts
            .concatWith(subProducts)
            .toList()
            .map { PriceInfoMapper.apply(it.flatten()) }
    }

    fun dispose() {
    }

    /**
     * Each receipt is first stored under its own product id, then the full list is stored as JSON
     * under one key for restorePurchaseReceipts.
     */
    internal fun persistPurchaseReceipts(purchaseReceipts: List<GooglePurchaseReceipt>) {
        logger.debug(PersistReceiptsLogger(purchaseReceipts))
        purchaseReceipts.forEach { persistPurchaseReceipt(it) }
        val json = gson.toJson(purchaseReceipts)
        persistentDataService.store(PREF_GOOGLE_BILLING_PURCHASE_RECEIPTS, json)
    }

    // stored as "<url-safe base64 receipt>###<url-safe base64 signature>" under the product id
    internal fun persistPurchaseReceipt(purchaseReceipt: GooglePurchaseReceipt) {
        val productId = purchaseReceipt.productId
        val receipt = purchaseReceipt.signedData
        val signature = purchaseReceipt.signature
        // The receipt text is encoded from its UTF-8 bytes (Kotlin's default for toByteArray).
        val encodedReceipt = Base64.encodeToString(receipt.toByteArray(), Base64.URL_SAFE)
        // The signature arrives as standard Base64, so it is decoded and then re-encoded with the
        // URL-safe alphabet, matching the receipt.
        val decodedSignature = Base64.decode(signature, Base64.DEFAULT)
        val encodedSignature = Base64.encodeToString(decodedSignature, Base64.URL_SAFE)
        persistentDataService.store(productId, "$encodedReceipt###$encodedSignature")
    }

    internal fun restorePurchaseReceipts(): List<Purchase> {
        // The "[]" default means that when nothing has been saved yet, an offline restore returns
        // an empty list.
        val json = persistentDataService.restore(PREF_GOOGLE_BILLING_PURCHASE_RECEIPTS, "[]")
        return gson.fromJson(json, ReceiptListTypeToken.getListType())
    }
}
