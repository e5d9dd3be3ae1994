/*
 * Builds the tracking event PRESENTER_CHANNEL_CONTENT_OPENED with the content id and name, set
 * directly because it extends PresenterTrackingEvent rather than ContentEvent.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

public class ChannelContentOpenedEvent extends PresenterTrackingEvent {

    public ChannelContentOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_CHANNEL_CONTENT_OPENED");
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
    }
}
