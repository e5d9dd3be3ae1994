package com.raltalor.purple.android.app.tracking.event;

import com.raltalor.purple.android.app.tracking.TrackingEvent;

/**
 * Event that comes with parameters
 */
public interface ParameterizedEvent extends TrackingEvent {
}
