/*
 * Switches Firebase Crashlytics collection on or off according to a resource flag and the consent
 * stored for one vendor. At construction and on each consent change, update runs a chain: set up
 * Firebase once, configure Crashlytics once with app and device keys, then set collection from the
 * vendor's consent status. The three boolean fields are shared state, checked before and again
 * inside synchronized(this), so the consent coroutine and the constructor can both call update.
 */
package com.raltalor.purple.android.plugin.firebase.crashlytics

import android.content.Context
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.app.core.resources.R
import com.raltalor.purple.android.plugin.PluginContext
import com.raltalor.purple.android.plugin.PurplePlugin
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import mu.KLogging
import java.util.Locale

/**
 * Plugin that can be used to enable Firebase (specifically Crashlytics).
 *
 * This plugin initializes Firebase only if it is available for the app. Crashlytics is enabled
 * with the `firebase_crashlytics_enabled` resource flag set to `true`, and data collection follows
 * the consent given for the Firebase vendor.
 */
class FirebaseCrashlyticsPlugin(
    pluginContext: PluginContext
) : PurplePlugin(pluginContext) {
    /**
     * Resolved from resources on first use, which is the first update call that reaches the
     * consent branch.
     */
    private val vendorId: String by lazy {
        pluginContext.application.getString(R.string.cmp_vendor_id_google_firebase)
    }

    /**
     * Set after the first attempt whether or not Firebase was found and never reset, so a failed
     * attempt is not retried.
     */
    private var firebaseInitialized = false

    private var firebaseAvailable = false

    private var firebaseCrashlyticsConfigured = false

    init {
        // update runs in onEach for each emitted change; catch logs an exception from the flow or
        // from update, after which the collection ends.
        pluginContext.consentManagementPlatform.consentChanges()
            .onEach { update() }
            .catch { throwable -> logger.warn { "Error in consent changes flow: ${throwable.message}" } }
            .debounce(1000)
            .launchIn(GlobalScope + CoroutineName("FirebaseInAppMessagingPluginConsentFlow"))
        // Applies the current consent right away instead of waiting for the first change.
        update()
    }

    private fun update() {
        if (!initializeFirebaseOnce()) {
            logger.info { "Firebase not available" }
        } else if (!configureFirebaseAnalytics()) {
            logger.info { "Firebase Crashlytics not enabled" }
            // A false resource flag disables collection whatever the consent says.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        } else {
            val consentStatus = pluginContext.consentManagementPlatform.getConsentStatus(vendorId)
            // Only GRANTED allows collection; UNKNOWN counts as refusal. The when has no else, so
            // a new ConsentStatus value must be handled here to compile.
            val isAnalyticsStorageAllowed = when (consentStatus) {
                ConsentStatus.GRANTED -> true
                ConsentStatus.NOT_GRANTED, ConsentStatus.UNKNOWN -> false
            }
            logger.info { "Updating consent for Firebase Crashlytics: $isAnalyticsStorageAllowed" }
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isAnalyticsStorageAllowed)
        }
    }

    /**
     * tries to initialize Firebase if no Firebase app exists yet.
     *
     * @return `true` if firebase is available for the app, `false` otherwise.
     */
    private fun initializeFirebaseOnce(): Boolean {
        if (!firebaseInitialized) {
            synchronized(this) {
                if (!firebaseInitialized) {
                    pluginContext.application.let { context ->
                        val firebaseApps = FirebaseApp.getApps(context)
                        // An app created elsewhere is reused; otherwise initializeApp returns null
                        // when no default Firebase options can be loaded, leaving
                        // firebaseAvailable false.
                        if (firebaseApps.isEmpty()) {
                            val defaultFirebaseApp = FirebaseApp.initializeApp(context)
                            if (defaultFirebaseApp != null) {
                                firebaseAvailable = true
                            }
                        } else {
                            firebaseAvailable = true
                        }
                    }
                    firebaseInitialized = true
                }
            }
        }

        return firebaseAvailable
    }

    /**
     * configures Firebase Crashlytics with app and device information once.
     *
     * @return true if Firebase Crashlytics is enabled, false otherwise.
     */
    private fun configureFirebaseAnalytics(): Boolean {
        // Read on every call, so the return value follows the current flag, while the keys below
        // are written only on the first call.
        val firebaseCrashlyticsEnabled = pluginContext.application.resources.getBoolean(
            R.bool.firebase_crashlytics_enabled
        )

        if (!firebaseCrashlyticsConfigured) {
            synchronized(this) {
                // The flag is false on the first call? The field still becomes true, so these keys
                // are never written later, even if the flag reads true afterwards.
                if (!firebaseCrashlyticsConfigured) {

                    if (firebaseCrashlyticsEnabled) {
                        val context = pluginContext.application
                        context.resources
                        val deviceIdManager = pluginContext.deviceIdManager
                        val configurationManager = pluginContext.appConfig
                        val deviceId = deviceIdManager.deviceId
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.setCrashlyticsCollectionEnabled(true)

                        crashlytics.setCustomKey("app_id", configurationManager.customerId)
                        crashlytics.setCustomKey("app_version", configurationManager.appVersion)
                        crashlytics.setCustomKey("app_mode", configurationManager.releaseMode.name)
                        // Component names become keys as they are. A component named server would
                        // be replaced by the server key written next.
                        for ((key, value) in configurationManager.componentVersions.entries) {
                            crashlytics.setCustomKey(key, value)
                        }
                        crashlytics.setCustomKey("server", configurationManager.managerBaseUrl)
                        crashlytics.setCustomKey("locale", Locale.getDefault().toString())
                        crashlytics.setCustomKey(
                            "android_always_finish_activities", context.isFinishActivitiesOptionEnabled()
                        )
                        crashlytics.setCustomKey("device_id", deviceId)
                        // The same device id goes into a custom key and the user id.
                        crashlytics.setUserId(deviceId)
                    }

                    firebaseCrashlyticsConfigured = true
                }
            }
        }

        return firebaseCrashlyticsEnabled
    }

    /**
     * Reads the global always-finish-activities developer option; a missing setting falls back to
     * 0, which gives false.
     */
    private fun Context.isFinishActivitiesOptionEnabled(): Boolean {
        return Settings.Global.getInt(
            this.contentResolver,
            Settings.Global.ALWAYS_FINISH_ACTIVITIES,
            0
        ) != 0
    }

    /**
     * Supplies the logger used by the methods above.
     */
    companion object : KLogging()
}
