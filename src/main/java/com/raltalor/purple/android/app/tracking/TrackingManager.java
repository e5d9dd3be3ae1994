package com.raltalor.purple.android.app.tracking;

import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;
import com.raltalor.purple.android.app.tracking.purchase.PurchaseEvent;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

import java.util.List;

/**
 * Entry point for processing all the incoming intents, uris and other runtime information for tracking.
 */
public interface TrackingManager {

    /**
     * Tracks the given purchase event.
     *
     * @param purchaseEvent plain object that encapsulates all relevant data.
     */
    void trackPurchaseEvent(PurchaseEvent purchaseEvent);

    /**
     * Tracks the given view event.
     *
     * @param viewEvent plain object that encapsulates all relevant data.
     */
    void trackViewEvent(ViewEvent viewEvent);

    /**
     * Tracks the given parameterized event.
     *
     * @param event plain object that encapsulates all relevant data.
     */
    void trackActionEvent(ParameterizedEvent event);

    /**
     * Processes the given {@link Uri} for possible tracking information.
     *
     * @param uri the uri to be processed.
     */
    void handleDeepLink(Uri uri);

    /**
     * Processes the given {@link Intent} for possible tracking information.
     *
     * @param intent the intent to be processed.
     */
    void handleInstallReferrer(Intent intent);

    /**
     * Enables or disables an event, view, purchase or attribute tracking.
     *
     * @param eventKey The key of the event to enable or disable.
     * @param enabled  If set to true, the event will be enabled, otherwise it will be disabled.
     */
    void setUserAttribute(String eventKey, boolean enabled);

    /**
     * Sets the user attribute with the given key.
     *
     * @param key   The key of the attribute.
     * @param value The value of the attribute.
     */
    void setUserAttribute(String key, String value);

    /**
     * Gets whether the {@link TrackingManager} will track events or not.
     *
     * @return true if the {@link TrackingManager} will track events, false otherwise.
     */
    boolean isAnyTrackingServiceAvailable();

    /**
     * Gets all the {@link TrackingService}s.
     *
     * @return the tracking services of this {@link TrackingManager}
     */
    List<TrackingService> getTrackingServices();

}
