/*
 * Abstract tracking event identified by its event key and typed as a ViewEvent, so TrackerRegistry
 * accepts it through its own overload.
 */
package com.raltalor.purple.android.presenter.tracking;

import com.raltalor.purple.android.app.tracking.TrackingEventImpl;
import com.raltalor.purple.android.app.tracking.view.ViewEvent;

public abstract class PresenterTrackingAction extends TrackingEventImpl implements ViewEvent {

    public PresenterTrackingAction(String eventKey) {
        super(eventKey);
    }

}
