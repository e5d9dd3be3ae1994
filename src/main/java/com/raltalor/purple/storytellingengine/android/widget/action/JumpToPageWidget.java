/*
 * Carries the id of the page to jump to, set through the constructor or through setPageId. As a
 * playback action, it is passed to the app rather than handled by a widget.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * {@code <jumpToPage pageID>}: open another page of the issue.
 */
public class JumpToPageWidget extends WidgetAction {

    private String pageId;

    public JumpToPageWidget() {
    }

    public JumpToPageWidget(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public boolean isPlaybackAction() {
        return true;
    }
}
