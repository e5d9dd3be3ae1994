package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.common.base.Preconditions
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.PurpleBaseActivity
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import mu.KLogging

/**
 * Specialized implementation of [DialogPreference] whose text is persisted as an integer.
 *
 * It is possible to enter text and the summary of this preference is updated with the data entered.
 *
 */
class IssueCleanupIssueCountPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextPreferenceStyle, defStyleRes: Int = 0
) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Instance of [SettingsManagerDataStore] that is used to store integers
     */
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    /**
     * Instance of [KioskContext] providing the initial issue count
     */
    lateinit var kioskContext: KioskLifecycleManager

    /**
     * [TextView] representing the title
     */
    private var titleTextView: TextView? = null

    /**
     * [TextView] representing the [summary]
     */
    private var summaryTextView: TextView? = null

    /**
     * Text value of this [IssueCleanupIssueCountPreference].
     *
     * If set to a new value, leading '0' characters are stripped, the [summary] is updated, the value is persisted as integer
     * and the dependents are notified if the [shouldDisableDependents] state changed.
     */
    var text: String = ""
        set(text) {
            // Captured before the field changes so that only a real switch between empty and
            // non-empty triggers notifyDependencyChange.
            val wasBlocking = shouldDisableDependents()
            // Leading zeros are dropped, so "007" becomes "7" and "0" becomes "", which is then
            // stored as 0 and disables dependents. toInt() below throws NumberFormatException for
            // non-digit text or values outside Int range.
            val stripped_text = text.trimStart('0')
            field = stripped_text
            setSummary(stripped_text)
            // An empty text is stored as 0
            persistInt(if (stripped_text.isEmpty()) 0 else stripped_text.toInt())
            val isBlocking = shouldDisableDependents()
            if (isBlocking != wasBlocking) {
                notifyDependencyChange(isBlocking)
            }
        }

    init {
        // Must run before the next line, since reading the lateinit settingsManagerDataStore
        // before injection throws.
        performInjection(context)
        // Set before text is assigned so that persistInt writes go to this data store.
        preferenceDataStore = settingsManagerDataStore
        val issueCount = kioskContext.kioskState.getIssueCount().toString()
        // Assigning text already persists the kiosk issue count and sets the summary.
        text = issueCount
        this.summary = issueCount
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Int? {
        // Null when the attribute holds no string.
        return a.getString(index)?.toInt()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        titleTextView = holder.itemView.findViewById(android.R.id.title)
        summaryTextView = holder.itemView.findViewById(android.R.id.summary)
        // The views exist only after binding, so the current enabled state is reapplied here.
        // Before binding, updateEnabledState changes nothing.
        updateEnabledState(isEnabled)
    }

    /** Sets the text from the persisted value, falling back to the given [defaultValue] */
    override fun onSetInitialValue(defaultValue: Any?) {
        val default = defaultValue as Int
        // Replaces the issue count set in init with the stored value, if one exists.
        text = getPersistedInt(default).toString()
        super.onSetInitialValue(defaultValue)
    }

    override fun onDependencyChanged(dependency: Preference?, disableDependent: Boolean) {
        super.onDependencyChanged(dependency, disableDependent)
        updateEnabledState(!disableDependent)
    }


    /**
     * Dependents are also disabled while [text] is empty.
     */
    override fun shouldDisableDependents(): Boolean {
        // With the zero stripping, an empty text means a count of 0.
        return TextUtils.isEmpty(text) || super.shouldDisableDependents()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // A persistent value is reloaded from storage, so text is only parcelled when not
        // persistent.
        return if (isPersistent) {
            // No need to save instance state since it's persistent, use superclass state
            superState
        } else {
            // Save the instance state
            val savedState = SavedState(superState)
            savedState.text = text
            savedState
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Check whether we saved the state in onSaveInstanceState
        if (state == null || state.javaClass != SavedState::class.java) {
            // Didn't save the state, so call superclass
            super.onRestoreInstanceState(state)
            return
        }

        // Restore the instance state
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState!!.superState)
        // Assigning text persists it again and may notify dependents.
        text = savedState.text
    }

    private fun performInjection(context: Context) {
        val activity = ContextExtKt.getActivityContext(context)
        // Throws IllegalArgumentException when the context does not belong to a
        // PurpleBaseActivity.
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).component.inject(this)
    }

    private fun updateEnabledState(enabled: Boolean) {
        // Disabled title and summary are dimmed to 30 percent opacity.
        val alpha = if (enabled) 1f else 0.3f
        titleTextView?.alpha = alpha
        summaryTextView?.alpha = if (enabled) 1f else 0.3f
    }

    private class SavedState : BaseSavedState {
        internal var text: String = ""

        constructor(source: Parcel) : super(source) {
            // Reads in the same order writeToParcel writes. A null string becomes "".
            this.text = source.readString() ?: ""
        }

        constructor(superState: Parcelable) : super(superState) {}

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(this.text)
        }

        companion object {
            /**
             * Exposed as a static field, because Parcelable lookup requires one named CREATOR.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState?> = object : Parcelable.Creator<SavedState?> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object: KLogging()
}
