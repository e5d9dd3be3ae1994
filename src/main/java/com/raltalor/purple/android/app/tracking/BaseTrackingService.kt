package com.raltalor.purple.android.app.tracking

import android.app.Application
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.samskivert.mustache.Mustache
import de.psdev.licensesdialog.NoticesXmlParser
import de.psdev.licensesdialog.model.Notice
import mu.KLogging

/**
 * Base of the [TrackingService]s: enabled while its vendor has consent; fills the config's templates with the
 * event's parameters.
 */
abstract class BaseTrackingService(protected val trackingServiceContext: TrackingServiceContext) : TrackingService {

    protected val application: Application
        get() = trackingServiceContext.application

    /**
     * Mirrors the last consent update. It is true only while the vendor is granted and enable()
     * succeeded; subclasses check it before each call.
     */
    var isEnabled: Boolean = false
        private set

    /**
     * Invoked when this tracking service should be enabled. May be called multiple times.
     */
    abstract fun enable()

    /**
     * Invoked when this tracking service should be disabled. May be called multiple times.
     */
    abstract fun disable()

    override fun onConsentUpdated(consentStatus: ConsentStatus) {
        // Any status other than GRANTED disables.
        isEnabled = consentStatus == ConsentStatus.GRANTED
        // A failing enable() or disable() must not break the consent update. The service is then
        // left off, so tracking calls are dropped.
        try {
            if (isEnabled) enable() else disable()
        } catch (exception: Exception) {
            logger.warn(exception) { "${getName()} could not be switched, left disabled" }
            isEnabled = false
        }
    }

    override fun handleDeepLink(uri: Uri) {
        // not used by default
    }

    override fun handleInstallReferrer(intent: Intent) {
        // not used by default
    }

    /**
     * @return the template filled with the parameters (`{{NAME}}`), or `null` if there is no template.
     */
    protected fun applyTemplate(template: String?, parameters: Map<String, String>): String? =
        template?.let { Mustache.compiler().escapeHTML(false).defaultValue("").compile(it).execute(parameters) }

    /**
     * A missing or unparsable notices resource gives an empty list, so only this service's notices
     * are lost.
     */
    protected fun loadNoticesFromResource(resources: Resources, noticesResourceId: Int): List<Notice> =
        try {
            // use closes the stream even when parsing throws.
            resources.openRawResource(noticesResourceId).use { NoticesXmlParser.parse(it).notices }
        } catch (exception: Exception) {
            logger.error(exception) { "Error loading notices" }
            emptyList()
        }

    companion object : KLogging()
}
