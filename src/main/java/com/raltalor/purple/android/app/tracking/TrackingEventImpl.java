package com.raltalor.purple.android.app.tracking;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for {@link TrackingEvent} implementations.
 */
public class TrackingEventImpl implements TrackingEvent {

    /**
     * The unique event key.
     */
    private final String eventKey;

    /**
     * The map of optional parameters.
     */
    private final Map<String, String> optionalParameters = new HashMap<>();

    /**
     * @param event
     *            The unique event key to be used when tracking the new event.
     */
    public TrackingEventImpl(final String event) {
        this.eventKey = event;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public Map<String, String> getOptionalParameters() {
        // The view is read-only but live, so parameters put after this call still appear in it.
        return Collections.unmodifiableMap(optionalParameters);
    }

    /**
     * Puts an optional parameter, consisting of the given parameter and the given value into this
     * {@link TrackingEvent}.
     * 
     * @param parameter
     *            A parameter to be used to identify the given value.
     * @param value
     *            The value that should be tracked.
     */
    public final void putOptionalParameter(final String parameter, final String value) {
        // This method is final, so subclasses can call it from their constructors without changing
        // how parameters are stored. A repeated parameter replaces the earlier value.
        optionalParameters.put(parameter, value);
    }

    @Override
    public String toString() {
        // This prints the current parameter map, including anything put after construction.
        return String.format("%s{mEventKey='%s', mOptionalParameters=%s}",
                getClass().getSimpleName(),
                eventKey,
                optionalParameters);
    }
}
