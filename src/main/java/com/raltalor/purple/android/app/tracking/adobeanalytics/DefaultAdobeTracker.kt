/*
 * Implements the SDK-call interface by handing each method to a single static call on the SDK's
 * Config or Analytics class. It keeps no state and adds no checks of its own, so every argument
 * and every result goes straight through.
 */
package com.raltalor.purple.android.app.tracking.adobeanalytics

import android.app.Activity
import android.app.Application
import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.adobe.mobile.MobilePrivacyStatus

/**
 * [AdobeTracker] on the Adobe Mobile SDK.
 */
class DefaultAdobeTracker : AdobeTracker {
    override fun getVersion(): String = Config.getVersion()

    override fun setDebugLogging(debug: Boolean) = Config.setDebugLogging(debug)

    /**
     * Initializing only passes the application to Config.setContext; this method does no other
     * setup.
     */
    override fun initialize(application: Application) = Config.setContext(application)

    override fun setPrivacyStatus(privacyStatus: MobilePrivacyStatus) = Config.setPrivacyStatus(privacyStatus)

    override fun trackAction(action: String, contextData: Map<String, Any?>) = Analytics.trackAction(action, contextData)

    override fun trackState(state: String, contextData: Map<String, Any?>) = Analytics.trackState(state, contextData)

    override fun collectLifecycleData(activity: Activity) = Config.collectLifecycleData(activity)

    override fun pauseCollectingLifecycleData() = Config.pauseCollectingLifecycleData()
}
