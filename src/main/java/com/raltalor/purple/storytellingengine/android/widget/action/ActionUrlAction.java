/*
 * Carries the URL of an openActionUrl action. As a playback action, it is passed to the app
 * instead of to a widget.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * {@code <openActionUrl URL>}.
 */
public class ActionUrlAction extends WidgetAction {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isPlaybackAction() {
        return true;
    }
}
