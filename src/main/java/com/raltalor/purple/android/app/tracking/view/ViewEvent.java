package com.raltalor.purple.android.app.tracking.view;

import com.raltalor.purple.android.app.tracking.TrackingEvent;

/**
 * Interface for a view event.
 */
public interface ViewEvent extends TrackingEvent {
}
