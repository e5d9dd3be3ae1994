/*
 * Content event reported under PRESENTER_CONTENT_PREVIEW_TOC_OPENED with the content id and name.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

public class TocPreviewOpenedEvent extends ContentEvent {

    public TocPreviewOpenedEvent(String contentId, String contentName) {
        super("PRESENTER_CONTENT_PREVIEW_TOC_OPENED", contentId, contentName);
    }
}
