/*
 * Sends the app's tracking to Amazon Pinpoint while consent has the service enabled. Each
 * tracking, attribute and install-referrer call checks isEnabled on the caller's thread, then
 * posts the real work to one background scheduler, where the lazily built PinpointManager is used.
 * Action and view configs name the event through a template and fill its attributes from the
 * event's parameters. Enabling registers activity callbacks, whose start and stop counter opens a
 * session when the first activity starts and closes it, with a submit, when the last one stops.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.amazonaws.mobileconnectors.pinpoint.analytics.monetization.CustomMonetizationEventBuilder
import com.amazonaws.regions.Regions
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.tracking.BaseTrackingService
import com.raltalor.purple.android.app.tracking.EventConfig
import com.raltalor.purple.android.app.tracking.TrackingEvent
import com.raltalor.purple.android.app.tracking.TrackingServiceContext
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import de.psdev.licensesdialog.model.Notice
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import mu.KLogging

/**
 * Tracking service for Amazon Pinpoint: a session while the app is in the foreground, actions, views and purchases as
 * Pinpoint events, attributes and the push token on the endpoint. The SDK keeps the events in its database and
 * submits them when the session stops.
 */
class PinpointTrackingService(trackingServiceContext: TrackingServiceContext) :
    BaseTrackingService(trackingServiceContext), Application.ActivityLifecycleCallbacks {

    private val pushManager = trackingServiceContext.pushManager

    /**
     * Built on first access from the region, identity pool id and app id string resources. Every
     * access sits inside an action given to post, so that first build runs on the background
     * scheduler, not on the main thread.
     */
    private val pinpointManager: PinpointManager by lazy {
        val region = Regions.fromName(application.getString(R.string.tracking_pinpoint_region))
        val credentialsProvider = CognitoCachingCredentialsProvider(
            application, application.getString(R.string.tracking_pinpoint_identity_pool_id), region
        )
        PinpointManager(
            PinpointConfiguration(application, application.getString(R.string.tracking_pinpoint_app_id), region, credentialsProvider)
        )
    }

    /**
     * Count of activities between onActivityStarted and onActivityStopped. Only its moves from 0
     * to 1 and from 1 to 0 touch the session, so switching between the app's own activities keeps
     * one session open.
     */
    private var startedActivities = 0

    /**
     * Read from the string resources once, on first access.
     */
    override val vendorId: String by lazy { application.getString(R.string.cmp_vendor_id_amazon) }

    override fun getName(): String = "Tracking (Amazon Pinpoint)"

    override fun getVersionInfo(): String =
        "${application.getString(R.string.tracking_pinpoint_version)} (${application.getString(R.string.tracking_pinpoint_scm_version)})"

    override fun getOpenSourceNotices(): Collection<Notice> = emptyList()

    override fun getConfigKey(): String = "pinpoint"

    override fun enable() {
        // Unregistering first keeps the callbacks registered once when enable runs repeatedly. A
        // second registration would deliver each start and stop twice and throw the counter off.
        disable()
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun disable() {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun trackAction(trackingEvent: ParameterizedEvent, trackingConfig: EventConfig) {
        logger.debug(TrackActionMessage(trackingEvent, trackingConfig))
        // The check runs when the call is made, so an event tracked without consent is dropped,
        // not queued.
        if (isEnabled) post { handleActionEvent(trackingEvent, trackingConfig) }
    }

    override fun trackView(viewEvent: ViewEvent, viewConfig: EventConfig) {
        // A view's event type comes from the config's name template; an action's comes from its
        // action template.
        if (isEnabled) post { recordEvent(viewConfig.templates["name"], viewEvent, viewConfig) }
    }

    override fun trackPurchase(purchaseEvent: PurchaseEvent, purchaseConfig: EventConfig) {
        logger.debug(TrackPurchaseMessage(purchaseEvent, purchaseConfig))
        if (isEnabled) post { handlePurchaseEvent(purchaseEvent) }
    }

    override fun setAttribute(key: String, name: String, value: String?) {
        logger.debug(SetAttributeMessage(key, name, value.toString()))
        // A null value is logged, but no attribute change is posted.
        if (isEnabled && value != null) post { handleAttributeChange(name, value) }
    }

    override fun setAttribute(key: String, name: String, value: Boolean) {
        logger.debug(SetBooleanAttributeMessage(key, name, value))
        // Booleans reach the endpoint as the strings true or false.
        if (isEnabled) post { handleAttributeChange(name, value.toString()) }
    }

    /**
     * The store's install referrer becomes an event with the referrer as its attribute.
     */
    override fun handleInstallReferrer(intent: Intent) {
        // A broadcast without a referrer extra is ignored, even before the consent check.
        val referrer = intent.getStringExtra("referrer") ?: return
        if (isEnabled) post {
            val analyticsClient = pinpointManager.analyticsClient
            analyticsClient.recordEvent(analyticsClient.createEvent("_install_referrer").withAttribute("referrer", referrer))
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the count from before this start. With A started and then B,
        // only A's start (0 to 1) opens a session.
        if (startedActivities++ == 0) {
            logger.debug(EnteredForegroundMessage)
            post { handleSessionStart() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The pre-decrement compares the count after this stop. With A and B started, A's stop (2
        // to 1) does nothing, and B's stop (1 to 0) closes the session.
        if (--startedActivities == 0) {
            logger.debug(EnteredBackgroundMessage)
            post { handleSessionStop() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private fun handleSessionStart() {
        logger.debug(HandleSessionStartMessage)
        pinpointManager.sessionClient.startSession()
        // the endpoint gets the push token each session (as a push listener it would take the pushes that wait for
        // the app's own listener)
        pushManager.pushToken?.let { handlePushTokenChange(it) }
    }

    private fun handleSessionStop() {
        logger.debug(HandleSessionStopMessage)
        pinpointManager.sessionClient.stopSession()
        pinpointManager.analyticsClient.submitEvents()
    }

    private fun handleActionEvent(trackingEvent: ParameterizedEvent, trackingConfig: EventConfig) {
        logger.debug(HandleActionEventMessage(trackingEvent, trackingConfig))
        recordEvent(trackingConfig.templates["action"], trackingEvent, trackingConfig)
    }

    /** An event named by the config's template (an action's "action", a view's "name"), with the config's attributes. */
    private fun recordEvent(typeTemplate: String?, trackingEvent: TrackingEvent, trackingConfig: EventConfig) {
        val eventType = applyTemplate(typeTemplate, trackingEvent.optionalParameters)
        // A missing parameter fills in as an empty string. So a {{screen}} template for an event
        // without screen gives a blank type, and nothing is recorded; a config without the
        // template (null) ends the same way.
        if (eventType.isNullOrBlank()) return
        val analyticsClient = pinpointManager.analyticsClient
        val event = analyticsClient.createEvent(eventType)
        // Each configured attribute is its template filled with the same parameters, stored under
        // the config's key.
        trackingConfig.parameters.forEach { (key, template) ->
            event.addAttribute(key, applyTemplate(template, trackingEvent.optionalParameters))
        }
        analyticsClient.recordEvent(event)
    }

    private fun handlePurchaseEvent(purchaseEvent: PurchaseEvent) {
        logger.debug(HandlePurchaseEventMessage(purchaseEvent))
        val analyticsClient = pinpointManager.analyticsClient
        // Each purchase counts as one item at the event's price. When the builder returns null,
        // nothing is recorded.
        CustomMonetizationEventBuilder.create(analyticsClient).withStore("Google Play")
            .withProductId(purchaseEvent.productId).withQuantity(1.0)
            .withItemPrice(purchaseEvent.price).withCurrency(purchaseEvent.currency)
            .build()?.let { analyticsClient.recordEvent(it) }
    }

    private fun handleAttributeChange(key: String, value: String) {
        logger.debug(HandleAttributeChangeMessage(key, value))
        // The value is stored as a one-element list; the profile update after it sends the
        // endpoint with the new attribute.
        pinpointManager.targetingClient.addAttribute(key, listOf(value))
        pinpointManager.targetingClient.updateEndpointProfile()
    }

    private fun handlePushTokenChange(token: String) {
        logger.debug(HandlePushTokenChangeMessage(token))
        pinpointManager.notificationClient.registerDeviceToken(token)
    }

    /**
     * Runs a Pinpoint call off the main thread, one after the other; errors are logged.
     */
    private fun post(action: () -> Unit) {
        // All posted actions share Schedulers.single(), so a session start, the events after it
        // and its stop reach the SDK in the order the app posted them. Exceptions go to
        // ErrorConsumer.
        Completable.fromAction(action).subscribeOn(Schedulers.single()).subscribe({}, ErrorConsumer)
    }

    companion object : KLogging()
}
