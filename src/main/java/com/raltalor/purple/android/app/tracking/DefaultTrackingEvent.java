/*
 * Carries a tracking event's key and a map of string parameters. Callers fill the map through
 * putOptionalParameter, but readers only ever get a read-only view of it.
 */
package com.raltalor.purple.android.app.tracking;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultTrackingEvent implements TrackingEvent {

    private final String eventKey;

    private final Map<String, String> optionalParameters = new HashMap<>();

    public DefaultTrackingEvent(final String event) {
        this.eventKey = event;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public Map<String, String> getOptionalParameters() {
        // Returns a view, not a copy, so parameters put later still show through maps already
        // handed out.
        return Collections.unmodifiableMap(optionalParameters);
    }

    public void putOptionalParameter(final String key, final String value) {
        // A repeated key replaces the earlier value, and HashMap accepts null keys and values.
        optionalParameters.put(key, value);
    }

    @Override
    public String toString() {
        return String.format("%s{mEventKey='%s', mOptionalParameters=%s}",
                getClass().getSimpleName(),
                eventKey,
                optionalParameters);
    }
}
