package com.raltalor.purple.android.commons.view.webview

import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The JSON of the web pages' JavaScript API. */
val gson: Gson = GsonBuilder().serializeNulls().create()

/** An error of the JavaScript API: its code and message go back to the page. */
class JavascriptApiException(val code: String, message: String) : Exception(message)

/**
 * Base of a web page's JavaScript object whose calls answer through callbacks: each call runs in [coroutineScope] on
 * the main thread and its result, or its error, goes back to the page as
 * `window.purple._callCallbackFunction(callbackId, result, error)`.
 */
abstract class BaseJavaScriptInterface(protected val webView: WebView) {

    // SupervisorJob keeps one failing call from cancelling the other calls, and Dispatchers.Main
    // runs every callback on the main thread, where the WebView must be called.
    protected val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // The result goes through [gson], which keeps nulls, so a null result reaches the page as
    // `null`.
    protected fun CoroutineScope.launchCallbackWithResult(callbackId: String, block: suspend () -> Any?): Job =
        launch { callBack(callbackId) { gson.toJson(block()) } }

    // There is no result, so the page always receives `null` as the result.
    protected fun CoroutineScope.launchCallback(callbackId: String, block: suspend () -> Unit): Job =
        launch { callBack(callbackId) { block(); "null" } }

    private suspend fun callBack(callbackId: String, block: suspend () -> String) {
        // Only these two exceptions become error callbacks. Any other exception, or a
        // cancellation, leaves the coroutine and the page gets no callback.
        val script = try {
            "window.purple._callCallbackFunction('$callbackId', ${block()});"
        } catch (e: JavascriptApiException) {
            errorScript(callbackId, e.code, e.message)
        } catch (e: IllegalArgumentException) {
            errorScript(callbackId, "INVALID_PARAMS", e.message)
        }
        webView.evaluateJavascript(script, null)
    }

    // JSONObject escapes code and message. A null message drops the "message" key, because
    // org.json removes a key put with null.
    private fun errorScript(callbackId: String, code: String, message: String?) =
        "window.purple._callCallbackFunction('$callbackId', null, ${JSONObject().put("code", code).put("message", message)});"

    /** Cancels the calls still running. */
    fun dispose() {
        // A cancelled scope never runs later launches, so calls made after dispose get no
        // callback.
        coroutineScope.cancel()
    }
}
