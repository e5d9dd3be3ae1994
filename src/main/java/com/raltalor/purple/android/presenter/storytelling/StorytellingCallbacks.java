package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * Performs the actions that leave a page (jumps to other pages, links), for the parts around the pages (TOC).
 */
public interface StorytellingCallbacks {

    /**
     * StorytellingFragment calls this only while the page is active and only when this interface
     * is implemented by its parent fragment.
     */
    void performAction(WidgetAction action);
}
