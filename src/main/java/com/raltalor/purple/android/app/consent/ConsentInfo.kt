package com.raltalor.purple.android.app.consent

/**
 * A vendor's consent: whether it was given and for which processing purposes.
 */
data class ConsentInfo(val hasConsent: Boolean, val purposes: List<String>)
