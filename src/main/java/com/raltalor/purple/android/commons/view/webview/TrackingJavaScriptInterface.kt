/*
 * Bridges tracking calls from web page scripts to the app's tracking navigator. Each of the three
 * exposed methods builds a typed event from the page's key, copies any JSON-encoded optional
 * parameters onto it, and passes it to trackEvent on trackingService. While trackingService is
 * null, every call is silently dropped.
 */
package com.raltalor.purple.android.commons.view.webview

import android.webkit.JavascriptInterface
import com.raltalor.purple.android.app.tracking.TrackingEventImpl
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import com.raltalor.purple.android.kiosk.KioskNavigator
import com.raltalor.purple.android.kiosk.tracking.event.EventTracking
import com.raltalor.purple.android.kiosk.tracking.purchase.PurchaseTracking
import com.raltalor.purple.android.kiosk.tracking.screen.ScreenTracking
import mu.KLogging
import org.json.JSONObject
import java.util.Locale

class TrackingJavaScriptInterface {

    /**
     * Must be assigned before the page starts tracking; the safe-call apply blocks below skip all
     * work while it is null.
     */
    var trackingService: KioskNavigator? = null

    /**
     * The annotation makes this method callable from page JavaScript once the object is registered
     * through addJavascriptInterface.
     */
    @JavascriptInterface
    fun trackAction(key: String, optionalParams: String) {
        trackingService?.apply {
            trackEvent(HtmlActionEvent(key).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    @JavascriptInterface
    fun trackView(key: String, optionalParams: String) {
        trackingService?.apply {
            trackEvent(HtmlViewEvent(key).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    @JavascriptInterface
    fun trackPurchase(key: String, productId: String, price: Double, currencyCode: String, transactionId: String, optionalParams: String) {
        trackingService?.apply {
            trackEvent(HtmlPurchaseEvent(key, productId, transactionId, price, currencyCode).also { addOptionalParams(it, optionalParams, key) })
        }
    }

    /**
     * Each key is upper-cased with Locale.ROOT, so {"screen":"home"} becomes SCREEN=home on any
     * device locale. Malformed JSON is only logged, and the event is still tracked with whatever
     * parameters were added before the failure.
     */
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

    /**
     * Each nested class pairs an app tracking base class with the matching event interface so
     * trackEvent receives both.
     */
    class HtmlActionEvent(eventKey: String) : EventTracking(eventKey), ParameterizedEvent

    class HtmlViewEvent(eventKey: String) : ScreenTracking(eventKey), ViewEvent

    class HtmlPurchaseEvent(eventKey: String, productId: String, transactionId: String, price: Double, currencyCode: String) : PurchaseTracking(eventKey, productId, transactionId, price, currencyCode), PurchaseEvent

    companion object : KLogging()

}
