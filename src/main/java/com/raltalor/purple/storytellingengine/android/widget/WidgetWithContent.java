package com.raltalor.purple.storytellingengine.android.widget;

/**
 * A widget showing a content file (an image, a document, a media file).
 */
public abstract class WidgetWithContent extends WidgetWithActions {

    protected String content;

    public String getContent() {
        return content;
    }

    /**
     * The URL is stored as the content unchanged.
     */
    public void setContentUrl(String contentUrl) {
        content = contentUrl;
    }
}
