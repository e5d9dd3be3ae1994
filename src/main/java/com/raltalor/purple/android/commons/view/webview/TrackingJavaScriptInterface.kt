package com.raltalor.purple.android.commons.view.webview

import android.webkit.JavascriptInterface
import com.raltalor.purple.android.app.tracking.TrackingEventImpl
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import com.raltalor.purple.android.kiosk.KioskTrackingService
import com.raltalor.purple.android.kiosk.events.action.KioskTrackActionEvent
import com.raltalor.purple.android.kiosk.events.purchase.KioskTrackPurchaseEvent
import com.raltalor.purple.android.kiosk.events.view.KioskTrackViewEvent
import mu.KLogging
import org.json.JSONObject
import java.util.Locale

class TrackingJavaScriptInterface {

    var trackingService: KioskTrackingService? = null

    @JavascriptInterface
    fun trackAction(key: String, optionalParams: String) {
        trackingService?.apply {
            track(HtmlActionEvent(key).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    @JavascriptInterface
    fun trackView(key: String, optionalParams: String) {
        trackingService?.apply {
            track(HtmlViewEvent(key).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    @JavascriptInterface
    fun trackPurchase(key: String, productId: String, price: Double, currencyCode: String, transactionId: String, optionalParams: String) {
        trackingService?.apply {
            track(HtmlPurchaseEvent(key, productId, transactionId, price, currencyCode).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    private fun addOptionalParams(trackingImpl: TrackingEventImpl, optionalParams: String, key: String) {
        try {
            JSONObject(optionalParams).apply {
                keys().forEach { name ->
                    trackingImpl.putOptionalParameter(name.toUpperCase(Locale.ROOT), getString(name))
                }
            }
        } catch (e: Exception) {
            logger.debug { "Error tracking event for key $key with params $optionalParams" }
        }
    }

    class HtmlActionEvent(eventKey: String) : KioskTrackActionEvent(eventKey), ParameterizedEvent

    class HtmlViewEvent(eventKey: String) : KioskTrackViewEvent(eventKey), ViewEvent

    class HtmlPurchaseEvent(eventKey: String, productId: String, transactionId: String, price: Double, currencyCode: String) : KioskTrackPurchaseEvent(eventKey, productId, transactionId, price, currencyCode), PurchaseEvent

    companion object : KLogging()

}
