/*
 * Forwards tracking calls to a list of tracking services that are built by reflection from a
 * string-array resource, filtering each call through a config for that service. The config is a
 * bundled raw JSON default merged with an optional file named tracking_config.json that
 * appResourcesManager returns. loadTrackingConfig reads both off the main thread, and
 * appResourcesManager reports changes that trigger a reload. Until the first load succeeds,
 * trackingConfigLoaded is false and events and user attributes wait in three deques;
 * processPendingEvents replays them through the public methods once the flag is set. Consent is
 * pushed to every service at startup, on consent-platform changes and when the tracking setting
 * changes.
 */
package com.raltalor.purple.android.app.purple.tracking

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.raltalor.purple.android.app.ActionUrlManager
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.app.SettingsManager
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform
import com.raltalor.purple.android.app.errors.ErrorReporter
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.config.AppConfig2
import com.raltalor.purple.android.app.push.PushManager
import com.raltalor.purple.android.app.tracking.TrackingEvent
import com.raltalor.purple.android.app.tracking.EventConfig
import com.raltalor.purple.android.app.tracking.TrackingConfigMap
import com.raltalor.purple.android.app.tracking.TrackingManager
import com.raltalor.purple.android.app.tracking.TrackingService
import com.raltalor.purple.android.app.tracking.TrackingConfig
import com.raltalor.purple.android.app.tracking.TrackingServiceContext
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import mu.KLogging

class PurpleTrackingManager(
    private val application: Application,
    private val appResourcesManager: FontManager,
    private val appConfigurationManager: AppConfig2,
    private val actionUrlManager: ActionUrlManager,
    private val pushManager: PushManager,
    private val errorReporter: ErrorReporter,
    private val consentManagementPlatform: ConsentManagementPlatform,
    private val settingsManager: SettingsManager,
) : FontManager.FontListener, TrackingManager {

    /**
     * Gates every track and setUserAttribute call: while false they queue instead of dispatching.
     * It is set to true only in the success callback of loadTrackingConfig, on the main thread,
     * and is never reset, so a later reload keeps dispatching with the previous config until the
     * new one arrives.
     */
    private var trackingConfigLoaded = false

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Resolved on first use so the resource lookup happens after construction. Both updateConsent
     * and the settings listener compare against this key.
     */
    private val trackingPreferenceKey by lazy {
        application.getString(R.string.pref_tracking_enabled)
    }

    /**
     * Passes this manager to each service's constructor. It is first read inside
     * createTrackingServices, during the initializer of trackingServices, so services receive the
     * manager before its init block has run.
     */
    private val trackingServiceContext by lazy {
        TrackingServiceContext(
            application,
            this,
            appConfigurationManager,
            actionUrlManager,
            pushManager,
            consentManagementPlatform,
        )
    }

    /**
     * Holds events that arrive before the config loads. LinkedBlockingDeque is thread-safe, so
     * producers on any thread can add while processPendingEvents polls on the main thread.
     */
    private val pendingEvents: Deque<TrackingEvent> = LinkedBlockingDeque()

    private val pendingStringAttributes: Deque<Pair<String, String?>> = LinkedBlockingDeque()

    private val pendingBooleanAttributes: Deque<Pair<String, Boolean>> = LinkedBlockingDeque()

    private var trackingConfig = TrackingConfigMap()

    /**
     * Property initializers run top to bottom before the init block, so this list already exists
     * when init calls updateConsent. If no class can be loaded the list is empty and every
     * dispatch loop does nothing.
     */
    private val trackingServices: MutableList<TrackingService> = createTrackingServices().toMutableList()

    init {
        appResourcesManager.addListener(this)
        // Each emission from the consent platform re-pushes consent to all services. catch only
        // logs, so a failing flow stops observing rather than crashing the app.
        consentManagementPlatform.consentChanges().onEach {
            updateConsent()
        }.catch { exception ->
            logger.error(exception) { "Error while observing consent changes" }
        }.debounce(1000L).launchIn(GlobalScope + CoroutineName("TrackingConsentFlow"))
        // Only a change to the tracking preference key re-evaluates consent; other settings are
        // ignored.
        settingsManager.addListener { key -> if (key == trackingPreferenceKey) updateConsent() }
        // Pushes an initial consent state right away, because the flow and the settings listener
        // fire only on later changes.
        updateConsent()
        loadTrackingConfig()
    }

    override fun trackActionEvent(actionEvent: ParameterizedEvent) {
        if (!trackingConfigLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", actionEvent)
            pendingEvents.add(actionEvent)
            return
        }
        logger.debug("trackActionEvent[actionEvent={}]", actionEvent)
        trackingServices.forEach { trackingService ->
            val trackingServiceConfig = getMergedTrackingServiceConfig(trackingService.getConfigKey())
            // The event-specific entry may be absent, so the null result is passed to merge.
            val eventConfig = EventConfig.merge(trackingServiceConfig.events[actionEvent.eventKey])
            // An explicit enabled value in the event entry wins over the service default. For
            // example, enabled = false skips the event even when eventsEnabledByDefault is true,
            // and enabled = null falls back to that default.
            if (eventConfig.enabled ?: (trackingServiceConfig.eventsEnabledByDefault)) {
                trackingService.trackAction(actionEvent, eventConfig)
            }
        }
    }

    /**
     * Same flow as trackActionEvent but reads the views map and viewsEnabledByDefault.
     */
    override fun trackViewEvent(viewEvent: ViewEvent) {
        if (!trackingConfigLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", viewEvent)
            pendingEvents.add(viewEvent)
            return
        }
        logger.debug("trackViewEvent[viewEvent={}]", viewEvent)
        trackingServices.forEach { trackingService ->
            val trackingServiceConfig = getMergedTrackingServiceConfig(trackingService.getConfigKey())
            val viewConfig = EventConfig.merge(trackingServiceConfig.views[viewEvent.eventKey])
            if (viewConfig.enabled ?: (trackingServiceConfig.viewsEnabledByDefault)) {
                trackingService.trackView(viewEvent, viewConfig)
            }
        }
    }

    /**
     * Same flow as trackActionEvent but reads the purchases map and purchasesEnabledByDefault.
     */
    override fun trackPurchaseEvent(purchaseEvent: PurchaseEvent) {
        if (!trackingConfigLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", purchaseEvent)
            pendingEvents.add(purchaseEvent)
            return
        }
        logger.debug("trackPurchaseEvent[purchaseEvent={}]", purchaseEvent)
        trackingServices.forEach { trackingService ->
            val trackingServiceConfig = getMergedTrackingServiceConfig(trackingService.getConfigKey())
            val purchaseConfig = EventConfig.merge(trackingServiceConfig.purchases[purchaseEvent.eventKey])
            if (purchaseConfig.enabled ?: (trackingServiceConfig.purchasesEnabledByDefault)) {
                trackingService.trackPurchase(purchaseEvent, purchaseConfig)
            }
        }
    }

    /**
     * Attribute values may be null and are queued as such, so a service can receive a null value.
     */
    override fun setUserAttribute(
        key: String,
        value: String?,
    ) {
        if (!trackingConfigLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            pendingStringAttributes.add(key to value)
            return
        }
        logger.debug("setUserAttribute[key={}, value={}]", key, value)
        trackingServices.forEach { trackingService ->
            val trackingServiceConfig = getMergedTrackingServiceConfig(trackingService.getConfigKey())
            val attributeConfig = EventConfig.merge(trackingServiceConfig.attributes[key])
            if (attributeConfig.enabled ?: (trackingServiceConfig.attributesEnabledByDefault)) {
                // An enabled attribute is still skipped unless its config has a "name" template.
                // The service gets both the original key and that name.
                val name = attributeConfig.templates["name"]
                if (name != null) {
                    trackingService.setAttribute(key, name, value)
                }
            }
        }
    }

    /**
     * Runs on the calling thread of each trigger: the consent flow's coroutine, the settings
     * listener, or the constructor.
     */
    private fun updateConsent() {
        trackingServices.forEach { service ->
            val vendorId = service.vendorId
            // the settings' tracking switch turned off counts as no consent
            val trackingEnabled = settingsManager.getBooleanSetting(trackingPreferenceKey, true)
            // For example, if the switch is off, every service gets NOT_GRANTED whatever the
            // platform reports. If it is on, or the setting is unset (the default is true), each
            // service gets the platform status for its own vendorId.
            service.onConsentUpdated(if (trackingEnabled) consentManagementPlatform.getConsentStatus(vendorId) else ConsentStatus.NOT_GRANTED)
        }
    }

    /**
     * Creates all tracking services which are listed with their component names in the string
     * array R.array.app_tracking_services
     * @return List of tracking service instances
     */
    private fun createTrackingServices(): List<TrackingService> {
        val trackingServiceComponentNames = application.resources.getStringArray(R.array.app_tracking_services)
        val classLoader = application.classLoader
        // Each name must be a class that loads, is a TrackingService subclass and has a public
        // constructor taking a TrackingServiceContext. Any exception from those steps is logged
        // and that entry is dropped, so one bad name does not stop the rest.
        return trackingServiceComponentNames.mapNotNull { trackingServiceComponentName ->
            try {
                val trackingService = classLoader.loadClass(trackingServiceComponentName)
                    .asSubclass(TrackingService::class.java)
                    .getConstructor(TrackingServiceContext::class.java)
                    .newInstance(trackingServiceContext)
                // A successful creation is logged at warn level too, with the service's reported
                // version info.
                logger.warn(
                    "Created tracking service: {} with versions: {}",
                    trackingService::class.java.simpleName,
                    trackingService.getVersionInfo(),
                )
                return@mapNotNull trackingService
            } catch (exception: Exception) {
                logger.warn(
                    "Failed to load tracking service {}: {}",
                    trackingServiceComponentName,
                    exception.message,
                )
                return@mapNotNull null
            }
        }
    }

    /**
     * Deep links and install referrers go to every service without checking the config or
     * trackingConfigLoaded.
     */
    override fun handleDeepLink(uri: Uri) {
        trackingServices.forEach { trackingService ->
            trackingService.handleDeepLink(uri)
        }
    }

    override fun handleInstallReferrer(intent: Intent) {
        trackingServices.forEach { trackingService ->
            trackingService.handleInstallReferrer(intent)
        }
    }

    /**
     * Boolean counterpart of the String overload, with the same enabled and "name" rules. Its
     * queue is separate, so on replay all String attributes are applied before any Boolean ones.
     */
    override fun setUserAttribute(
        key: String,
        value: Boolean,
    ) {
        if (!trackingConfigLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            pendingBooleanAttributes.add(Pair(key, value))
            return
        }
        logger.debug("setUserAttribute[key={}, value={}]", key, value)
        trackingServices.forEach { trackingService ->
            val trackingServiceConfig = getMergedTrackingServiceConfig(trackingService.getConfigKey())
            val attributeConfig = EventConfig.merge(trackingServiceConfig.attributes[key])
            if (attributeConfig.enabled ?: (trackingServiceConfig.attributesEnabledByDefault)) {
                val name = attributeConfig.templates["name"]
                if (name != null) {
                    trackingService.setAttribute(key, name, value)
                }
            }
        }
    }

    /**
     * True when at least one service class was created, whatever the config or consent.
     */
    override fun isAnyTrackingServiceAvailable(): Boolean = trackingServices.isNotEmpty()

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    override fun getTrackingServices(): List<TrackingService> = trackingServices.toList()

    /**
     * Only a reported change reloads the config; an unchanged result keeps the current one.
     */
    override fun onResult(changed: Boolean) {
        if (changed) {
            logger.debug("App resources changed, reloading tracking config")
            loadTrackingConfig()
        }
    }

    override fun onError(e: Exception) {
        // nothing to do here
    }

    /**
     * Loads the tracking config from the application res/raw folder and from the app resources
     */
    private fun loadTrackingConfig() {
        // Failure to parse the bundled default is rethrown, which reaches onError below. The
        // config then stays unloaded and every later call keeps queuing.
        val defaultTrackingConfig = Observable.fromCallable {
            try {
                application.resources.openRawResource(R.raw.tracking_config_default).use { inputStream ->
                    val inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8)
                    val trackingConfigType = object : TypeToken<Map<String, TrackingConfig>>() {}.type
                    TrackingConfigMap.create(gson.fromJson(inputStreamReader, trackingConfigType))
                }
            } catch (jsonParseException: JsonParseException) {
                logger.error(jsonParseException) { "Could not parse default tracking config: ${jsonParseException.message}" }
                throw RuntimeException(jsonParseException)
            }
        }

        val remoteTrackingConfig = Observable.fromCallable {
            // A missing file, a path that is not a regular file, or any read or parse error gives
            // an empty TrackingConfigMap, so the merge uses only the default. Errors are also sent
            // to errorReporter.
            val trackingConfigFile = appResourcesManager.getFontFile("tracking_config.json")
            if (trackingConfigFile?.isFile == true) {
                try {
                    InputStreamReader(FileInputStream(trackingConfigFile), Charsets.UTF_8).use { inputStreamReader ->
                        val trackingConfigType = object : TypeToken<Map<String, TrackingConfig>>() {}.type
                        return@fromCallable TrackingConfigMap.create(gson.fromJson(inputStreamReader, trackingConfigType))
                    }
                } catch (exception: Exception) {
                    logger.error(exception) { "Could not load tracking config file: ${exception.message}" }
                    errorReporter.reportError(
                        ErrorReporter.ErrorReport("tracking_config.json", exception),
                    )
                }
            }
            return@fromCallable TrackingConfigMap()
        }
        // Both sources are single-item fromCallable observables, so zip emits exactly one merged
        // map and singleOrError receives that one item. The reads run on the io scheduler, and the
        // result is applied on the main thread.
        Observables.zip(defaultTrackingConfig, remoteTrackingConfig) { defaultConfig, remoteConfig ->
            TrackingConfigMap.merge(
                defaultConfig,
                remoteConfig,
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .singleOrError() // Will throw if not exactly one event
            .subscribeBy(
                onError = { logger.error(it) { "Failed to load tracking config" } },
                onSuccess = {
                    trackingConfig = it
                    trackingConfigLoaded = true
                    processPendingEvents()
                },
            )
    }

    /**
     * Builds the config per call and per service by merging the "default" entry with the entry for
     * the service's key. Either entry may be missing from the map.
     */
    private fun getMergedTrackingServiceConfig(configKey: String): TrackingConfig {
        val defaultTrackingServiceConfig = trackingConfig.configs["default"]
        return TrackingConfig.merge(defaultTrackingServiceConfig, trackingConfig.configs[configKey])
    }

    /**
     * Replays all queued events in arrival order, then String attributes, then Boolean attributes.
     * Order between an event and an attribute is not kept. Each item goes through the public
     * method, which now dispatches because the flag is already true.
     */
    private fun processPendingEvents() {
        while (pendingEvents.isNotEmpty()) {
            when (val event = pendingEvents.poll()) {
                is ParameterizedEvent -> trackActionEvent(event)
                is ViewEvent -> trackViewEvent(event)
                is PurchaseEvent -> trackPurchaseEvent(event)
                // poll returns null when the deque is empty between the check and the poll;
                // continue re-tests the loop condition.
                null -> continue
                else -> logger.warn("Unknown event type: {}", event)
            }
        }
        while (pendingStringAttributes.isNotEmpty()) {
            val pendingAttribute = pendingStringAttributes.poll()
            if (pendingAttribute != null) {
                setUserAttribute(pendingAttribute.first, pendingAttribute.second)
            }
        }
        while (pendingBooleanAttributes.isNotEmpty()) {
            val pendingAttribute = pendingBooleanAttributes.poll()
            if (pendingAttribute != null) {
                setUserAttribute(pendingAttribute.first, pendingAttribute.second)
            }
        }
    }

    companion object : KLogging()
}
