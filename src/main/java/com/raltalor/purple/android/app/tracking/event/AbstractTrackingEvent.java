/*
 * Abstract base that joins DefaultTrackingEvent to the ParameterizedEvent interface; subclasses
 * hand their event key to the superclass constructor.
 */
package com.raltalor.purple.android.app.tracking.event;

import com.raltalor.purple.android.app.tracking.DefaultTrackingEvent;

public abstract class AbstractTrackingEvent extends DefaultTrackingEvent implements ParameterizedEvent {

	protected AbstractTrackingEvent(String eventKey) {
		super(eventKey);
	}
}
