package com.raltalor.purple.android.app.consent

/**
 * Consent status of a vendor.
 */
enum class ConsentStatus {
    GRANTED,
    NOT_GRANTED,
    /**
     * A check for GRANTED alone treats UNKNOWN the same as NOT_GRANTED.
     */
    UNKNOWN
}
