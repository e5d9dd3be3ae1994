/*
 * Abstract tracking event for screen views that passes its event key to the shared tracking base.
 */
package com.raltalor.purple.android.kiosk.tracking.screen;

import com.raltalor.purple.android.app.tracking.TrackingEventImpl;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

public abstract class ScreenTracking extends TrackingEventImpl implements ViewEvent {

    public ScreenTracking(final String eventKey) {
        super(eventKey);
    }

}
