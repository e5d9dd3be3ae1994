package com.raltalor.purple.android.app.tracking;

import java.util.Map;

/**
 * Common base interface for all tracking events.
 */
public interface TrackingEvent {
    /**
     * Gets an unique ID which identifies the nature of the event.
     * 
     * @return the unique event key
     */
    String getEventKey();

    /**
     * Gets a map for additional optional parameters.
     * 
     * @return the map of parameters
     */
    Map<String, String> getOptionalParameters();
}
