/*
 * Abstract tracking event identified by its event key and typed as a ParameterizedEvent, which
 * TrackerRegistry accepts through a separate overload.
 */
package com.raltalor.purple.android.presenter.tracking;

import com.raltalor.purple.android.app.tracking.TrackingEventImpl;
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent;

public abstract class PresenterTrackingEvent extends TrackingEventImpl implements ParameterizedEvent {

    public PresenterTrackingEvent(String eventKey) {
        super(eventKey);
    }

}
