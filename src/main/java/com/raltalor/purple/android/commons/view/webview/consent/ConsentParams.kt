package com.raltalor.purple.android.commons.view.webview.consent

/** The parameters and results of [ConsentJavaScriptInterface]'s calls, as JSON. */
data class GetConsentParams(val vendorId: String?)

/**
 * Both fields are nullable because the page's JSON may leave them out.
 */
data class GrantConsentParams(val vendorId: String?, val processingPurposes: List<String>?)

data class HasConsentResult(val vendorId: String, val hasConsent: Boolean, val purposes: List<String>)
