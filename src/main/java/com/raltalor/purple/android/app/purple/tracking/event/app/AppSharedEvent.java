package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.tracking.event.AbstractTrackingEvent;

/**
 * The tracking event for the app being shared.
 */
public class AppSharedEvent extends AbstractTrackingEvent {

    /**
     * Constructs a new tracking event for the app being shared.
     */
    public AppSharedEvent() {
        // The key is fixed for this class and carries no optional parameters.
        super("APP_SHARED");
    }
}
