/*
 * Accepts presenter tracking objects through two overloads, one for PresenterTrackingEvent and one
 * for PresenterTrackingAction.
 */
package com.raltalor.purple.android.presenter;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingAction;
import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

public interface TrackerRegistry {

    void registerTracker(PresenterTrackingEvent event);

    void registerTracker(PresenterTrackingAction event);

}
