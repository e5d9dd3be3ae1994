/*
 * Tracking event PRESENTER_ISSUE_CONTENT_OPENED with the content id and name, built directly on
 * PresenterTrackingEvent instead of ContentEvent.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

public class IssueContentOpenedEvent extends PresenterTrackingEvent {

    public IssueContentOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_ISSUE_CONTENT_OPENED");
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
    }
}
