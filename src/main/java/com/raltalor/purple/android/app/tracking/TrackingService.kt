package com.raltalor.purple.android.app.tracking

import android.content.Intent
import android.net.Uri
import com.raltalor.purple.android.app.consent.ConsentStatus
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent
import com.raltalor.purple.android.app.tracking.view.ViewEvent
import de.psdev.licensesdialog.model.Notice

/**
 * An analytics service the [TrackingManager] forwards events, views, purchases and user attributes to.
 */
interface TrackingService {

    /**
     * The id of this service's vendor in the consent management platform.
     */
    val vendorId: String

    fun getName(): String

    fun getVersionInfo(): String

    fun getOpenSourceNotices(): Collection<Notice>

    /**
     * The key of this service's part of the tracking config.
     */
    fun getConfigKey(): String

    /**
     * Called with the consent status of this service's vendorId. Implementations switch tracking
     * on or off from it.
     */
    fun onConsentUpdated(consentStatus: ConsentStatus)

    /**
     * The config carries this service's templates and parameters for the event.
     */
    fun trackAction(trackingEvent: ParameterizedEvent, trackingConfig: EventConfig)

    fun trackView(viewEvent: ViewEvent, viewConfig: EventConfig)

    fun trackPurchase(purchaseEvent: PurchaseEvent, purchaseConfig: EventConfig)

    fun setAttribute(key: String, name: String, value: String?)

    fun setAttribute(key: String, name: String, value: Boolean)

    /**
     * BaseTrackingService implements this and handleInstallReferrer as no-ops. Only services that
     * use them override them.
     */
    fun handleDeepLink(uri: Uri)

    fun handleInstallReferrer(intent: Intent)
}
