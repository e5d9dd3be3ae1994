/*
 * Callback that receives each WidgetAction; StorytellingFragment implements it with an empty
 * default.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

public interface ActionListener {
    void onAction(WidgetAction action);
}
