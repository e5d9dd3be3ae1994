/*
 * Base for content tracking events: a subclass passes its own event key, and this constructor adds
 * the shared CONTENT_ID and CONTENT_NAME parameters.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

public abstract class ContentEvent extends PresenterTrackingEvent {

    protected ContentEvent(String eventKey, String contentId, String contentName) {
        super(eventKey);
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
    }
}
