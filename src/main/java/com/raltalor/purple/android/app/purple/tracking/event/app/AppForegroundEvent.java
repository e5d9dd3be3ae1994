package com.raltalor.purple.android.app.purple.tracking.event.app;

import com.raltalor.purple.android.app.tracking.event.AbstractTrackingEvent;

/**
 * The tracking event for the app going in the foreground.
 */
public class AppForegroundEvent extends AbstractTrackingEvent {

    /**
     * Constructs a new tracking event for the app going in the foreground.
     */
    public AppForegroundEvent() {
        // Every instance reports under this same fixed key, so renaming it changes what gets
        // tracked.
        super("APP_FOREGROUND");
    }
}
