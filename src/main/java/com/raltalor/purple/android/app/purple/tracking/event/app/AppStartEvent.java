package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.tracking.event.AbstractTrackingEvent;

/**
 * The tracking event for the app being launched.
 */
public class AppStartEvent extends AbstractTrackingEvent {

    /**
     * Constructs a new tracking event for the app being launched.
     */
    public AppStartEvent() {
        // The key is fixed for this class and carries no optional parameters.
        super("APP_START");
    }
}
