/*
 * Exposes consent operations to JavaScript in a WebView, where each bridge method takes a callback
 * id and passes its work to the base class's coroutine launch helpers under that id. getConsent
 * and grantConsent parse a JSON params string for a vendor id. Null, malformed or vendor-less
 * input raises IllegalArgumentException, and a vendor the consent platform does not know raises
 * UNKNOWN_VENDOR. showPrivacyManager opens the privacy manager through an action URL and then
 * waits on the platform's consent change flow.
 */
package com.raltalor.purple.android.commons.view.webview.consent

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.app.ActionUrlManager
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.commons.view.webview.BaseJavaScriptInterface
import com.raltalor.purple.android.commons.view.webview.JavascriptApiException
import com.raltalor.purple.android.commons.view.webview.gson
import kotlinx.coroutines.flow.collect
import mu.KLogging

/**
 * [BaseJavaScriptInterface] that provides methods to manage user's consent.
 */
public class ConsentJavaScriptInterface(
    webView: WebView,
    private val actionUrlManager: ActionUrlManager,
    private val consentManagementPlatform: ConsentManagementPlatform
) : BaseJavaScriptInterface(webView) {

    @JavascriptInterface
    public fun getConsent(callbackId: String, params: String?) {
        // The block's last expression, the HasConsentResult, is the value handed to the
        // result-carrying launch helper.
        coroutineScope.launchCallbackWithResult(
            callbackId
        ) {
            if (params == null) {
                throw IllegalArgumentException("No valid params provided")
            }
            // malformed JSON is treated like missing params
            val getConsentParams = try {
                gson.fromJson<GetConsentParams>(
                    params,
                    GetConsentParams::class.java
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            // This null can come from the caught syntax error or from Gson returning null, as it
            // does for empty input, so both cases get the same error.
            getConsentParams ?: throw IllegalArgumentException("No valid params provided")

            val vendorId =
                getConsentParams.vendorId ?: throw IllegalArgumentException("No vendorId provided")
            // A null from getConsentInfo marks an unknown vendor.
            val consentInfo = consentManagementPlatform.getConsentInfo(vendorId)
                ?: throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            HasConsentResult(vendorId, consentInfo.hasConsent, consentInfo.purposes)
        }
    }

    @JavascriptInterface
    public fun grantConsent(callbackId: String, params: String?) {
        coroutineScope.launchCallback(
            callbackId
        ) {
            if (params == null) {
                throw IllegalArgumentException("No valid params provided")
            }
            // malformed JSON is treated like missing params
            val grantConsentParams = try {
                gson.fromJson<GrantConsentParams>(
                    params,
                    GrantConsentParams::class.java
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            grantConsentParams ?: throw IllegalArgumentException("No valid params provided")

            val vendorId =
                grantConsentParams.vendorId ?: throw IllegalArgumentException("No vendorId provided")
            // Here an unknown vendor is detected through its ConsentStatus rather than a null info
            // lookup.
            if (consentManagementPlatform.getConsentStatus(vendorId) == ConsentStatus.UNKNOWN) {
                throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            }
            // Absent processingPurposes become an empty list, so grantConsent always receives a
            // non-null list.
            consentManagementPlatform.grantConsent(vendorId, grantConsentParams.processingPurposes ?: listOf())
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    public fun showPrivacyManager(callbackId: String) {
        coroutineScope.launchCallback(
            callbackId
        ) {
            actionUrlManager.handleActionUrl("purple://app/consent/privacy_manager/open")
            // collect() with no action suspends until the consent change flow completes, so this
            // launch block does not finish before then.
            consentManagementPlatform.consentChanges().collect()
        }
    }

    companion object : KLogging()
}
