package com.raltalor.purple.android.app.tracking;

import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.app.consent.ConsentStatus;
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

import java.util.Collection;

import de.psdev.licensesdialog.model.Notice;

/**
 * An analytics service the {@link TrackingManager} forwards events, views, purchases and user attributes to.
 */
public interface TrackingService {

    String getName();

    String getVersionInfo();

    Collection<Notice> getOpenSourceNotices();

    /**
     * @return the key of this service's part of the tracking config.
     */
    String getConfigKey();

    /**
     * @return the id of this service's vendor in the consent management platform.
     */
    String getVendorId();

    void onConsentUpdated(ConsentStatus consentStatus);

    void trackAction(ParameterizedEvent trackingEvent, EventConfig trackingConfig);

    void trackView(ViewEvent viewEvent, EventConfig viewConfig);

    void trackPurchase(PurchaseEvent purchaseEvent, EventConfig purchaseConfig);

    void setAttribute(String key, String name, String value);

    void setAttribute(String key, String name, boolean value);

    void handleDeepLink(Uri uri);

    void handleInstallReferrer(Intent intent);
}
