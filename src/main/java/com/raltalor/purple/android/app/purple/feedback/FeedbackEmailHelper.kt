/*
 * Produces the subject, body and configuration for a feedback email. Each public method
 * concatenates an in-memory cache with a loader and keeps the first item, so the loader runs only
 * while the matching cache field is null. Each loader tries a file fetched through
 * appResourcesManager.downloadFont, then falls back to a raw resource bundled with the app, and
 * stores whatever it emits in the cache field. Subject and body templates are rendered with
 * Mustache against device, network and version values gathered at render time.
 */
package com.raltalor.purple.android.app.purple.feedback

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.samskivert.mustache.Mustache
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.app.StartupTask
import com.raltalor.purple.android.app.errors.ErrorReporter
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.VersionInfo
import com.raltalor.purple.android.app.tracking.TrackingManager
import com.raltalor.purple.android.kiosk.KioskLifecycleManager
import com.raltalor.purple.android.presenter.PresenterRegistry
import io.reactivex.Observable
import mu.KLogging
import java.io.BufferedReader
import java.io.InputStreamReader

class FeedbackEmailHelper(
    private val application: Application,
    private val appResourcesManager: FontManager,
    private val deviceIdManager: StartupTask,
    private val kioskContext: KioskLifecycleManager,
    private val presenterManager: PresenterRegistry,
    private val trackingManager: TrackingManager,
    private val errorReporter: ErrorReporter
) {

    /**
     * Null until loadEmailConfig emits once; after that it is reused by every later call and
     * nothing here ever clears it.
     */
    private var cachedEmailConfig: FeedbackEmailConfig? = null

    /**
     * Same lifecycle as cachedEmailConfig: set by the template's load path and never reset, so a
     * template changed later is not picked up by this instance.
     */
    private var cachedEmailSubjectTemplate: String? = null

    private var cachedEmailBodyTemplate: String? = null

    // Renders the cached or freshly loaded subject template with the placeholder values
    fun formattedEmailSubject(): Observable<String> =
        cachedEmailSubjectTemplate()
            .concatWith(loadEmailSubjectTemplate())
            .take(1)
            .map { template ->
                Mustache.compiler().defaultValue("").nullValue("")
                    .compile(template).execute(templatePlaceholders())
            }

    // Renders the cached or freshly loaded body template with the placeholder values
    fun formattedEmailBody(): Observable<String> =
        cachedEmailBodyTemplate()
            .concatWith(loadEmailBodyTemplate())
            .take(1)
            .map { template ->
                Mustache.compiler().defaultValue("").nullValue("")
                    .compile(template).execute(templatePlaceholders())
            }

    /**
     * concatWith subscribes to loadEmailConfig only after the cached observable completes, and
     * take(1) disposes the chain as soon as the cached value arrives, so a cached config means no
     * download and no resource read.
     */
    fun feedbackEmailConfig(): Observable<FeedbackEmailConfig> =
        cachedEmailConfig()
            .concatWith(loadEmailConfig())
            .take(1)

    /**
     * Built anew on each render, so the connection type reflects the moment of rendering. Because
     * the compiler uses defaultValue(""), a template key missing from this map renders as an empty
     * string rather than failing. "platform" becomes "Android" through capitalize().
     */
    private fun templatePlaceholders(): Map<String, CharSequence> {
        val resources = application.resources
        return mapOf<String, CharSequence>(
            "appName" to resources.getString(R.string.app_name),
            "appVersionLabel" to resources.getString(R.string.app_version_title),
            "appVersion" to resources.getString(R.string.app_version),
            "connectionLabel" to resources.getString(R.string.connection),
            "connection" to networkInfo(),
            "deviceIdLabel" to resources.getString(R.string.device_id_title),
            "deviceId" to deviceIdManager.name,
            "deviceModelLabel" to resources.getString(R.string.device_model),
            "deviceModel" to Build.MODEL,
            "deviceSectionLabel" to resources.getString(R.string.device_title),
            "manufacturerLabel" to resources.getString(R.string.manufacturer),
            "manufacturer" to Build.MANUFACTURER,
            "osVersionLabel" to resources.getString(R.string.os_version),
            "osVersion" to "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            "purpleVersionBlock" to VersionInfo.buildVersionText(
                application,
                kioskContext,
                presenterManager.presenters,
                trackingManager.trackingServices
            ),
            "platform" to "android".capitalize(),
            "versionSectionLabel" to resources.getString(R.string.version_title)
        )
    }

    private fun networkInfo(): String {
        val connectivityManager: ConnectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Type and subtype names are joined and trimmed, so an empty subtype gives "WIFI " trimmed
        // to "WIFI". With no active network the result is "UNKNOWN".
        connectivityManager.activeNetworkInfo?.let {
            return "${it.typeName} ${it.subtypeName}".trim()
        } ?: return "UNKNOWN"
    }

    /**
     * defer reads the field at subscription time rather than at assembly, so a value cached after
     * this observable was built is still seen.
     */
    private fun cachedEmailConfig(): Observable<FeedbackEmailConfig> =
        Observable.defer { cachedEmailConfig?.let { Observable.just(it) } ?: Observable.empty() }

    // Prefers the user-provided config and falls back to the bundled default; the result is cached
    private fun loadEmailConfig(): Observable<FeedbackEmailConfig> =
        Observable.defer {
            // The default is subscribed only if the user config completes without emitting.
            // take(1) stops it from being read once the user config has emitted.
            loadUserEmailConfig()
                .concatWith(loadDefaultEmailConfig())
                .take(1)
        }.doOnNext { cachedEmailConfig = it }

    /**
     * Any failure in downloading, reading or parsing is reported to errorReporter and then turned
     * into an empty completion. That empty completion is what triggers the fallback to the bundled
     * default.
     */
    private fun loadUserEmailConfig(): Observable<FeedbackEmailConfig> =
        appResourcesManager.downloadFont(FILE_NAME_CONFIG)
            .map { it.readText() }
            .map(FeedbackEmailConfig.Companion::fromJson)
            .doOnError { errorReporter.reportError(ErrorReporter.ErrorReport(FILE_NAME_CONFIG, it)) }
            .onErrorResumeNext(Observable.empty())

    /**
     * The bundled JSON is read inside defer so the resource is opened only on subscription, and
     * use closes the reader. A parse failure here is not caught and reaches the subscriber as an
     * error, since nothing falls back after the default.
     */
    private fun loadDefaultEmailConfig(): Observable<FeedbackEmailConfig> =
        Observable.defer {
            val configReader =
                BufferedReader(
                    InputStreamReader(
                        application.resources.openRawResource(R.raw.feedback_email_config_default),
                        Charsets.UTF_8
                    )
                ).use { it.readText() }

            Observable.just(FeedbackEmailConfig.fromJson(configReader))
        }

    // Prefers the user-provided template and falls back to the bundled default; the result is cached
    private fun loadEmailSubjectTemplate(): Observable<String> =
        Observable.defer {
            loadUserEmailSubjectTemplate()
                .concatWith(loadDefaultEmailSubjectTemplate())
                .take(1)
        }.doOnNext { cachedEmailSubjectTemplate = it }

    /**
     * Unlike the config loader, errors here are dropped without reporting. Any failure simply
     * yields the bundled default subject.
     */
    private fun loadUserEmailSubjectTemplate(): Observable<String> =
        appResourcesManager.downloadFont(FILE_NAME_TEMPLATE_SUBJECT)
            .map { it.readText() }
            .onErrorResumeNext(Observable.empty())

    private fun loadDefaultEmailSubjectTemplate(): Observable<String> =
        Observable.defer {
            Observable.just(
                BufferedReader(
                    InputStreamReader(
                        application.resources
                            .openRawResource(R.raw.template_default_feedback_email_subject),
                        Charsets.UTF_8
                    )
                ).use { it.readText() })
        }

    /**
     * Deferred like cachedEmailConfig(), emitting the cached subject if set and otherwise
     * completing empty so the loader runs.
     */
    private fun cachedEmailSubjectTemplate(): Observable<String> =
        Observable.defer {
            cachedEmailSubjectTemplate
                ?.let { Observable.just(it) } ?: Observable.empty()
        }

    private fun cachedEmailBodyTemplate(): Observable<String> =
        Observable.defer {
            cachedEmailBodyTemplate?.let { Observable.just(it) } ?: Observable.empty()
        }

    // Prefers the user-provided template and falls back to the bundled default; the result is cached
    private fun loadEmailBodyTemplate(): Observable<String> =
        Observable.defer {
            // Like the subject path: the user body wins if it emits, otherwise the bundled body is
            // read. The emitted text is cached either way.
            loadUserEmailBodyTemplate()
                .concatWith(loadDefaultEmailBodyTemplate())
                .take(1)
        }.doOnNext { cachedEmailBodyTemplate = it }

    /**
     * A missing or unreadable user body becomes an empty completion, which selects the default
     * below.
     */
    private fun loadUserEmailBodyTemplate(): Observable<String> =
        appResourcesManager.downloadFont(FILE_NAME_TEMPLATE_BODY)
            .map { it.readText() }
            .onErrorResumeNext(Observable.empty<String>())

    private fun loadDefaultEmailBodyTemplate(): Observable<String> =
        Observable.defer {
            Observable.just(
                BufferedReader(
                    InputStreamReader(
                        application.resources.openRawResource(R.raw.template_default_feedback_email_body),
                        Charsets.UTF_8
                    )
                ).use { it.readText() })
        }

    /**
     * These names are the files requested from appResourcesManager for the user-provided config
     * and templates.
     */
    companion object : KLogging() {
        val FILE_NAME_CONFIG = "email_feedback_config.json"

        val FILE_NAME_TEMPLATE_SUBJECT = "email_feedback_subject.mustache"

        val FILE_NAME_TEMPLATE_BODY = "email_feedback_body.mustache"
    }
}
