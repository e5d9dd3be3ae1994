package com.raltalor.purple.android.app.consent

import kotlinx.coroutines.flow.Flow

/**
 * The consent management platform (CMP): asks the user for consent and tells the vendors' consent status.
 */
interface ConsentManagementPlatform {

    /**
     * Shows the consent screen if consent is needed; emits its [ConsentState]s.
     */
    fun showConsentScreen(): Flow<ConsentState>

    /**
     * Shows the privacy settings (privacy manager); emits their [ConsentState]s.
     */
    fun showPrivacySettings(): Flow<ConsentState>

    /**
     * Emits whenever the user's consent changed.
     */
    fun consentChanges(): Flow<ConsentsChangedEvent>

    /**
     * Unlike getConsentInfo this never returns null, so an unknown vendor still maps to one of the
     * statuses.
     */
    fun getConsentStatus(vendorId: String): ConsentStatus

    /**
     * @return the consent of the given vendor, or `null` if the vendor is unknown.
     */
    fun getConsentInfo(vendorId: String): ConsentInfo?

    fun grantConsent(vendorId: String, purposes: List<String>)
}
