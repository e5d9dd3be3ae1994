/*
 * Builds the settings screen from the tracking and storage preference resources and shows or hides
 * the storage and kiosk cleanup entries as the storages and the kiosk state change. Dependencies
 * come from the host activity's component in onAttach, before onCreatePreferences reads them.
 * Between onStart and onStop, a subscription reloads the storage list after each storage change
 * and applies visibility on the main thread. Issue count preferences open the custom dialog
 * fragment, and every other preference type gets the default handling.
 */
package com.raltalor.purple.android.app.purple.settings

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent
import com.raltalor.purple.android.app.purple.PurpleActivityComponent
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.config.AppConfig2
import com.raltalor.purple.android.app.tracking.TrackingManager
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import mu.KLogging

/**
 * Preference Fragment containing settings and settings dependent things for the app.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var trackingManager: TrackingManager
    
    @Inject
    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    @Inject
    lateinit var appConfigurationManager: AppConfig2

    @Inject
    lateinit var kioskContext: KioskLifecycleManager

    private lateinit var purpleActivityComponent: PurpleActivityComponent

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs first so that trackingManager and the other fields are set before
        // onCreatePreferences runs.
        performInjection(context)
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Tracking settings are added only when some tracking service exists and the consent
        // management platform is off. Storage settings are always added.
        if (trackingManager.isAnyTrackingServiceAvailable() && !consentManagementPlatformFactory.isEnabled()) {
            addPreferencesFromResource(R.xml.settings_tracking)
        }
        addPreferencesFromResource(R.xml.settings_storage)
        // With a rootKey the fragment shows only that nested screen; if the key is not found, the
        // full screen stays.
        rootKey?.let { key ->
            preferenceScreen.findPreference<Preference>(key)?.let {
                preferenceScreen = it as PreferenceScreen
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // LATEST keeps only the newest pending change, and switchMap drops a storage load that is
        // still running when another change arrives, so only the latest list reaches the view.
        disposables += contentManager.getStorageChanges().toFlowable(BackpressureStrategy.LATEST)
            .switchMap {
                contentManager.getStorages()
                    .toFlowable()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updatePreferenceVisibility(it) }
    }

    override fun onResume() {
        super.onResume()
        activity?.actionBar?.let {
            val screen = preferenceScreen
            it.title = screen.title
        }
    }

    override fun onStop() {
        // clear, rather than dispose, leaves the container usable for the next onStart.
        disposables.clear()
        super.onStop()
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        when (preference) {
            is IssueCleanupIssueCountPreference -> {
                // The tag check stops a second dialog from opening, for example on a quick double
                // tap.
                if (parentFragmentManager.findFragmentByTag(TAG_DIALOG_FRAGMENT) == null) {
                    val key = preference.key
                    val fragment = IssueCleanupIssueCountPreferenceDialogFragment.newInstance(key)
                    // The target fragment is how the dialog looks up its preference by key.
                    fragment.setTargetFragment(this, 0)
                    fragment.show(parentFragmentManager, TAG_DIALOG_FRAGMENT)
                }
            }
            else -> super.onDisplayPreferenceDialog(preference)
        }
    }

    private fun performInjection(context: Context) {
        // Throws ClassCastException if the host does not implement HasPurpleActivityComponent.
        purpleActivityComponent = (context as HasPurpleActivityComponent).purpleActivityComponent
        purpleActivityComponent.inject(this)
    }

    private fun updatePreferenceVisibility(storages: List<Storage>) {
        val screen = preferenceScreen
        if (screen != null) {
            val isKioskExternalStorageEnabled: Boolean = appConfigurationManager.isKioskExternalStorageEnabled()

            screen.findPreference<Preference>(getString(R.string.pref_settings_default_storage))?.apply {
                isVisible = isKioskExternalStorageEnabled
                isEnabled = isKioskExternalStorageEnabled
            }

            screen.findPreference<Preference>(getString(R.string.pref_screen_storage_move))?.apply {
                // Moving needs a second storage: with two storages and external storage enabled
                // the entry shows, and with one storage it is hidden.
                val preferenceEnabled = storages.size > 1 && isKioskExternalStorageEnabled
                isVisible = preferenceEnabled
                isEnabled = preferenceEnabled
            }

            // Both kiosk issue cleanup entries follow the kiosk state, whatever the storage list
            // holds.
            val kioskEnabled = kioskContext.getKioskState().isEnabled()
            screen.findPreference<Preference>(getString(R.string.pref_kiosk_issue_cleanup_enabled))?.isVisible = kioskEnabled
            screen.findPreference<Preference>(getString(R.string.pref_kiosk_issue_cleanup_max_issue_count))?.isVisible = kioskEnabled
        }
    }

    companion object : KLogging() {

        const val TAG_DIALOG_FRAGMENT = "androidx.preference.PreferenceFragment.DIALOG"
    }
}
