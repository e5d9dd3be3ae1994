/*
 * Provides a tracking switch that gets its dependencies from the hosting activity's component
 * while it is being constructed. It then stores its value through the injected
 * SettingsManagerDataStore instead of SharedPreferences, and sets its initial state from the
 * tracking services and a resource flag.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.app.tracking.TrackingManager
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import javax.inject.Inject

class TrackingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var trackingManager: TrackingManager

    init {
        // Must run first: both lateinit fields throw UninitializedPropertyAccessException if read
        // before injection.
        performInjection(context)

        preferenceDataStore = settingsManagerDataStore
        val crashlyticsReportingEnabled =
            context.resources.getBoolean(R.bool.reporting_crashlytics_enabled)
        // On when any tracking service is available or the Crashlytics reporting flag is true;
        // with no service and the flag false, the switch starts off.
        isChecked = trackingManager.isAnyTrackingServiceAvailable || crashlyticsReportingEnabled
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        // Guava precondition check: fails when not hosted by a PurpleBaseActivity
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        // The check above guarantees this cast succeeds; a host that is not a PurpleBaseActivity
        // throws IllegalArgumentException before reaching it.
        @Suppress("USELESS_CAST")
        (activity as PurpleBaseActivity)
            .component
            .injectMembers(this)
    }

}
