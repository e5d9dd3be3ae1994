// Stand-in for the consent management platform's vendor SDK (its consent screen and privacy manager), which can't be
// had here: a plain consent view with Accept and Reject. The choice is kept in the preferences "consent_stand_in";
// every vendor's consent status follows it (or a consent the app granted the vendor itself), and each choice is
// announced on consentChanges(). Named in the app resources as consent_management_platform.
package com.raltalor.purple.android.cmp

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.raltalor.purple.android.app.consent.ConsentInfo
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform
import com.raltalor.purple.android.app.consent.ConsentState
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.app.consent.ConsentsChangedEvent
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

class ConsentPlatformStandIn(private val application: Application) : ConsentManagementPlatformFactory {

    override fun isEnabled() = true

    override fun create(): ConsentManagementPlatform = Platform(application)

    private class Platform(private val application: Application) : ConsentManagementPlatform {

        private val preferences = application.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE)

        private val changes = BroadcastChannel<ConsentsChangedEvent>(Channel.BUFFERED)

        /** Asks only while no choice was made. */
        override fun showConsentScreen(): Flow<ConsentState> =
            if (preferences.contains(KEY_ACCEPTED)) flowOf(ConsentState.Idle) else consentView()

        override fun showPrivacySettings(): Flow<ConsentState> = consentView()

        override fun consentChanges(): Flow<ConsentsChangedEvent> = changes.asFlow()

        override fun getConsentStatus(vendorId: String) = when {
            preferences.contains(KEY_VENDOR + vendorId) -> ConsentStatus.GRANTED
            !preferences.contains(KEY_ACCEPTED) -> ConsentStatus.UNKNOWN
            preferences.getBoolean(KEY_ACCEPTED, false) -> ConsentStatus.GRANTED
            else -> ConsentStatus.NOT_GRANTED
        }

        override fun getConsentInfo(vendorId: String): ConsentInfo? =
            if (getConsentStatus(vendorId) == ConsentStatus.UNKNOWN) null
            else ConsentInfo(getConsentStatus(vendorId) == ConsentStatus.GRANTED,
                preferences.getString(KEY_VENDOR + vendorId, null)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList())

        override fun grantConsent(vendorId: String, purposes: List<String>) {
            preferences.edit().putString(KEY_VENDOR + vendorId, purposes.joinToString(",")).apply()
            changes.offer(ConsentsChangedEvent.INSTANCE)
        }

        /** The consent view; after a choice: Closed, then Idle (nothing more to show). */
        private fun consentView(): Flow<ConsentState> = callbackFlow {
            val view = LinearLayout(application).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(application).apply { text = TEXT })
                addView(choiceButton(ACCEPT, true) { choose(it) })
                addView(choiceButton(REJECT, false) { choose(it) })
            }
            offer(ConsentState.ViewState(view))
            awaitClose()
        }

        private fun kotlinx.coroutines.channels.ProducerScope<ConsentState>.choose(accepted: Boolean) {
            preferences.edit().putBoolean(KEY_ACCEPTED, accepted).apply()
            changes.offer(ConsentsChangedEvent.INSTANCE)
            offer(ConsentState.Closed)
            offer(ConsentState.Idle)
            close()
        }

        private fun choiceButton(label: String, accepted: Boolean, onChoice: (Boolean) -> Unit): View =
            Button(application).apply {
                text = label
                setOnClickListener { onChoice(accepted) }
            }
    }

    companion object {
        const val TEXT = "We and our partners use your data for analytics. Do you agree?"
        const val ACCEPT = "Accept"
        const val REJECT = "Reject"
        private const val KEY_ACCEPTED = "accepted"
        private const val KEY_VENDOR = "vendor_"
    }
}
