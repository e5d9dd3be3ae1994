/*
 * A switch preference that keeps its checked state in an injected data store and tells the kiosk
 * state after each click. Injection must happen in init, before the store is assigned.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.R
import androidx.preference.SwitchPreferenceCompat
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.kiosk.KioskLifecycleManager

/**
 * Specialized implementation of [SwitchPreferenceCompat] for the issue cleanup setting.
 *
 * Clicking it notifies the [KioskContext] about the change.
 *
 */
class IssueCleanupPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.switchPreferenceCompatStyle, defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    lateinit var kioskContext: KioskLifecycleManager

    init {
        // Must run before the next line, since reading the lateinit settingsManagerDataStore
        // before injection throws.
        performInjection(context)
        preferenceDataStore = settingsManagerDataStore
    }

    override fun onClick() {
        super.onClick()
        // Runs after super.onClick, so the switch has already toggled when the kiosk state is
        // notified.
        kioskContext.kioskState.onIssueCleanupSettingChanged()
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        // Throws IllegalArgumentException when the context does not resolve to a
        // PurpleBaseActivity.
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).component.inject(this)
    }
}
