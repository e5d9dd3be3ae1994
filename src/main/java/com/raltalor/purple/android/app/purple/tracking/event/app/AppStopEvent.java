package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.tracking.event.AbstractTrackingEvent;

/**
 * The tracking event for the app being stopped.
 */
public class AppStopEvent extends AbstractTrackingEvent {

    /**
     * Constructs a new tracking event for the app being stopped.
     */
    public AppStopEvent() {
        // The key is fixed for this class and carries no optional parameters.
        super("APP_STOP");
    }
}
