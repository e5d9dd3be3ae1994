package com.raltalor.purple.android.app.purple.tracking.event.view;

import com.raltalor.purple.android.app.tracking.DefaultTrackingEvent;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

/**
 * The base class of all navigation-related tracking events. See {@link MenuEvent} and {@link BookmarksEvent}.
 */
public abstract class NavigationEvent extends DefaultTrackingEvent implements ViewEvent {

    /**
     * Constructs a new tracking event for a navigation-related event.
     *
     * @param event The unique event key to be used when tracking the new event.
     */
    protected NavigationEvent(final String event) {
        // This builds on DefaultTrackingEvent and implements ViewEvent, so navigation events can
        // be passed to TrackingManager.trackViewEvent.
        super(event);
    }
}
