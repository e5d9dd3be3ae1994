package com.raltalor.purple.android.cmp

import com.raltalor.purple.android.app.consent.ConsentInfo
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform
import com.raltalor.purple.android.app.consent.ConsentState
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.app.consent.ConsentsChangedEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * The app's consent management when no CMP is configured: the consent screens are skipped (Idle) and the app's own
 * settings (e.g. the tracking switch) decide, so every vendor counts as granted.
 */
class DisabledConsentManagementPlatformFactory : ConsentManagementPlatformFactory {

    override fun isEnabled() = false

    override fun create(): ConsentManagementPlatform = object : ConsentManagementPlatform {
        // A single Idle state, so a collector finishes at once and no screen is shown.
        override fun showConsentScreen(): Flow<ConsentState> = flowOf(ConsentState.Idle)
        override fun showPrivacySettings(): Flow<ConsentState> = flowOf(ConsentState.Idle)
        // Never emits, because consent cannot change without a platform.
        override fun consentChanges(): Flow<ConsentsChangedEvent> = emptyFlow()
        // Every vendor is granted, so tracking services are enabled by their consent updates.
        override fun getConsentStatus(vendorId: String) = ConsentStatus.GRANTED
        override fun getConsentInfo(vendorId: String): ConsentInfo? = null
        // Nothing to record; the status stays GRANTED.
        override fun grantConsent(vendorId: String, purposes: List<String>) {}
    }
}
