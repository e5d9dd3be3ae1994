/*
 * Abstract tracking event that passes its event key to the shared tracking base and is typed as a
 * parameterized event.
 */
package com.raltalor.purple.android.kiosk.tracking.event;

import com.raltalor.purple.android.app.tracking.TrackingEventImpl;
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;

public abstract class EventTracking extends TrackingEventImpl implements ParameterizedEvent {

    public EventTracking(final String eventKey) {
        super(eventKey);
    }

}
