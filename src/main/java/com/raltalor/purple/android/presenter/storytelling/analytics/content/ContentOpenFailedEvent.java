/*
 * Content event reported under PRESENTER_CONTENT_OPEN_FAILED, carrying only the content id and
 * name set by ContentEvent.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

public class ContentOpenFailedEvent extends ContentEvent {

    public ContentOpenFailedEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_OPEN_FAILED", contentId, contentName);
    }
}
