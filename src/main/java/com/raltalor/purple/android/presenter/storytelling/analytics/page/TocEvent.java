/*
 * Tracking action PRESENTER_CONTENT_TOC carrying the content id and name, built on
 * PresenterTrackingAction.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.page;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingAction;

public class TocEvent extends PresenterTrackingAction {

    public TocEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_TOC");
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
    }
}
