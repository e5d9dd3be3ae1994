/*
 * Declares the Adobe Mobile SDK calls that tracking needs, one method per call: SDK version and
 * debug logging, setup with the application, privacy status, actions and states with their context
 * data, and lifecycle collection per activity.
 */
package com.raltalor.purple.android.app.tracking.adobeanalytics

import android.app.Activity
import android.app.Application
import com.adobe.mobile.MobilePrivacyStatus

/**
 * The calls [AdobeAnalyticsTrackingService] makes into the Adobe Mobile SDK.
 */
interface AdobeTracker {
    fun getVersion(): String

    fun setDebugLogging(debug: Boolean)

    fun initialize(application: Application)

    fun setPrivacyStatus(privacyStatus: MobilePrivacyStatus)

    fun trackAction(action: String, contextData: Map<String, Any?>)

    fun trackState(state: String, contextData: Map<String, Any?>)

    fun collectLifecycleData(activity: Activity)

    fun pauseCollectingLifecycleData()
}
