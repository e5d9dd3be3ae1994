/*
 * Sends app actions and purchases to the Facebook SDK's AppEventsLogger, while views and
 * attributes are ignored. trackAction and trackPurchase both return early when isEnabled is false.
 * Both build their parameter Bundle through getContextParameters, which fills the config's
 * parameter templates with the event's optional parameters. enable does one-time SDK setup guarded
 * by facebookInitialized, including a deferred deep link fetch, and then switches on automatic
 * event logging and advertiser ID collection. disable switches those two off again.
 */
package com.raltalor.purple.android.app.tracking.facebook

import android.os.Bundle
import android.text.TextUtils
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.facebook.FacebookSdk
import com.google.common.base.Strings
import com.raltalor.purple.android.app.tracking.BaseTrackingService
import com.raltalor.purple.android.app.tracking.TrackingEvent
import com.raltalor.purple.android.app.tracking.EventConfig
import com.raltalor.purple.android.app.tracking.TrackingServiceContext
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import de.psdev.licensesdialog.LicenseResolver
import de.psdev.licensesdialog.model.Notice
import mu.KLogging
import java.math.BigDecimal
import java.util.Currency
import java.util.regex.Pattern

/**
 * Object tracking service for FB app event measurement.
 */

class FacebookTrackingService(trackingServiceContext: TrackingServiceContext) : BaseTrackingService(trackingServiceContext) {

    /**
     * Becomes true after the first enable and is never reset, so later enable calls skip the SDK
     * setup and the deep link fetch.
     */
    private var facebookInitialized: Boolean = false

    override fun getVersionInfo(): String {
        val version = application.getString(R.string.tracking_facebook_version)
        val scmVersion = application.getString(R.string.tracking_facebook_scm_version)
        return "$version ($scmVersion)"
    }

    /**
     * Created lazily, so no logger exists until the first action or purchase is tracked.
     */
    private val mEventLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(application) }

    private val cachedNotices: List<Notice> by lazy {
        loadNoticesFromResource(application.resources, R.raw.licenses_tracker_facebook)
    }

    override fun getOpenSourceNotices(): Collection<Notice> = cachedNotices

    override fun getConfigKey(): String = "facebook"

    override fun getName(): String = "Tracking (Facebook)"

    override val vendorId: String by lazy { application.getString(R.string.cmp_vendor_id_facebook) }

    override fun setAttribute(key: String, name: String, value: String?) {
        // no op
    }

    override fun setAttribute(key: String, name: String, value: Boolean) {
        // no op
    }

    override fun trackAction(trackingEvent: ParameterizedEvent, trackingConfig: EventConfig) {
        if (!isEnabled) {
            return
        }
        // When the "action" template is absent or renders to an empty string, the isEmpty check
        // below skips logging entirely.
        val actionTemplate = trackingConfig.getTemplates()["action"]
        val parameters = trackingEvent.getOptionalParameters()
        val action = applyTemplate(actionTemplate, parameters)

        if (!TextUtils.isEmpty(action)) {
            // The pattern matches every disallowed character, so only ASCII letters, digits,
            // space, underscore and hyphen survive. For example, "Buy: Premium (1 Year)!" becomes
            // "Buy Premium 1 Year".
            val strippedCharsAction = allowedCharsPattern.matcher(Strings.nullToEmpty(action)).replaceAll("")
            val truncatedAction = truncate(strippedCharsAction, MAX_ACTION_LENGTH)
            // Trimming happens after truncation because the cut at 40 characters can leave a
            // trailing space.
            val finalAction = truncatedAction.trim { it <= ' ' }

            val facebookParams = getContextParameters(trackingConfig, trackingEvent)
            mEventLogger.logEvent(finalAction, facebookParams)
        }
    }

    override fun trackView(viewEvent: ViewEvent, viewConfig: EventConfig) {
        // views are not sent to Facebook
    }

    override fun trackPurchase(purchaseEvent: PurchaseEvent, purchaseConfig: EventConfig) {
        if (!isEnabled) {
            return
        }
        val price = purchaseEvent.price
        val currency = purchaseEvent.currency

        val facebookParams = getContextParameters(purchaseConfig, purchaseEvent)

        // Precondition: price must be non-null, or the !! throws. Currency.getInstance also throws
        // unless currency is an ISO 4217 code it accepts.
        mEventLogger.logPurchase(BigDecimal.valueOf(price!!.toDouble()), Currency.getInstance(currency), facebookParams)
    }

    /**
     * Query the context parameters which apply for this tracking event.
     */
    private fun getContextParameters(pConfig: EventConfig, pEvent: TrackingEvent): Bundle {
        // Values are not stripped of characters, only null-mapped to "" and cut to 100 characters.
        // Keys are cut to 40 characters and trimmed. If two keys become equal after this,
        // putString keeps the later one.
        val facebookParams = Bundle(pConfig.getParameters().size)
        val configParams = pConfig.getParameters()
        for ((key, value) in configParams) {
            val finalValue = applyTemplate(value, pEvent.getOptionalParameters())
            val strippedValue = Strings.nullToEmpty(finalValue)
            val truncatedValue = truncate(strippedValue, MAX_PARAM_VALUE_LENGTH)
            val strippedKey = Strings.nullToEmpty(key)
            val truncatedKey = truncate(strippedKey, MAX_ACTION_LENGTH).trim { it <= ' ' }
            facebookParams.putString(truncatedKey, truncatedValue)
        }
        return facebookParams
    }

    /**
     * Returns the first min(length, max) characters. A 55-character value with a limit of 40 keeps
     * 40 characters, a 10-character value is returned unchanged, and null or empty input gives "".
     */
    private fun truncate(pValue: String, pMaxCharacters: Int): String {
        if (TextUtils.isEmpty(pValue)) {
            return ""
        }
        val toIndex = Math.min(pValue.length, pMaxCharacters)
        return pValue.substring(0, toIndex)
    }

    /**
     * Invoked when this tracking service should be enabled. May be called multiple times.
     */
    override fun enable() {
        if (!facebookInitialized) {
            FacebookSdk.setAutoInitEnabled(true)
            // The debug_build resource flag turns on verbose SDK logging for errors, app events
            // and requests.
            if (application.resources.getBoolean(R.bool.debug_build)) {
                // enable FB internal logging
                FacebookSdk.setIsDebugEnabled(true)
                FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS)
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS)
            }
            // register listener for deferred deep links
            AppLinkData.fetchDeferredAppLinkData(application, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    appLinkData?.let {
                        val targetUrl = it.targetUri
                        if (trackingServiceContext.actionUrlManager.handleActionUrl(targetUrl.toString())) {
                            logger.info { "Handled deferred deep link: $targetUrl" }
                        } else {
                            logger.warn { "Did not handle deferred deep link: $targetUrl" }
                        }
                    }
                }
            })
            facebookInitialized = true
        }

        // Runs on every call, outside the one-time block, so enable after disable turns collection
        // back on.
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }

    /**
     * Invoked when this tracking service should be disabled. May be called multiple times.
     */
    override fun disable() {
        // facebookInitialized is left as is, so a later enable only flips these two switches
        // again.
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)
    }

    companion object Companion : KLogging() {
        private val allowedCharsPattern = Pattern.compile("[^A-Za-z0-9 _\\-]")

        private const val MAX_ACTION_LENGTH = 40
        private const val MAX_PARAM_VALUE_LENGTH = 100

        /**
         * Runs once when the class is initialized, before any instance exists, registering the
         * license that the Facebook notices refer to.
         */
        init {
            // register the license referenced by the Facebook notices
            LicenseResolver.registerLicense(FacebookNoticeSetup())
        }
    }
}
