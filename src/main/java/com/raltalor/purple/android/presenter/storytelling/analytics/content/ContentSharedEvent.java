/*
 * Tracking event for sharing content, keyed APP_CONTENT_SHARED rather than with the PRESENTER_
 * prefix, and carrying the content id and name.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

public class ContentSharedEvent extends PresenterTrackingEvent {

    public ContentSharedEvent(String contentId, String contentName) {
        super("APP_CONTENT_SHARED");
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
    }
}
