package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

/**
 * An action of a trigger that animates its widget; the controller plays a trigger's animations as one
 * {@link WidgetPlayback}.
 */
public abstract class AnimationAction extends WidgetAction {
}
