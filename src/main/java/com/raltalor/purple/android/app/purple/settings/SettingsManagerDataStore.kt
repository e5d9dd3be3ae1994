package com.raltalor.purple.android.app.purple.settings

import androidx.preference.PreferenceDataStore
import com.raltalor.purple.android.app.SettingsManager

/**
 * Stores the settings screen's preferences in the app's [SettingsManager], so that the parts of the app reading them
 * (default storage, issue cleanup, tracking) see the user's choices.
 */
class SettingsManagerDataStore(private val settingsManager: SettingsManager) : PreferenceDataStore() {

    /**
     * Keys go to the settings manager unchanged, so a preference's key must equal the name of the
     * setting it edits.
     */
    override fun putString(key: String, value: String?) = settingsManager.setStringSetting(key, value)

    /**
     * The preference's default is handed to the settings manager unchanged.
     */
    override fun getString(key: String, defValue: String?): String? = settingsManager.getStringSetting(key, defValue)

    override fun putInt(key: String, value: Int) = settingsManager.setIntegerSetting(key, value)

    override fun getInt(key: String, defValue: Int) = settingsManager.getIntegerSetting(key, defValue)

    override fun putBoolean(key: String, value: Boolean) = settingsManager.setBooleanSetting(key, value)

    override fun getBoolean(key: String, defValue: Boolean) = settingsManager.getBooleanSetting(key, defValue)
}
