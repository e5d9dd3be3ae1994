/*
 * Carries the URL of an open action, plus whether to open it externally or in immersive mode; both
 * flags start false. As a playback action, it goes to the app rather than to a widget.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * {@code <open URL>}.
 */
public class OpenActionWidget extends WidgetAction {

    private String url;

    private boolean openExternally;

    private boolean immersiveMode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOpenExternally(boolean openExternally) {
        this.openExternally = openExternally;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    @Override
    public boolean isPlaybackAction() {
        return true;
    }
}
