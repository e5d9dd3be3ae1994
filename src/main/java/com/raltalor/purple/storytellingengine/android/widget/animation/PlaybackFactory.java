/*
 * Builds a WidgetPlayback that holds the trigger's animation list; the view and scale are set on
 * the playback afterwards.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.Widget;

import java.util.List;

/**
 * Makes the {@link WidgetPlayback} of a widget's trigger.
 */
public final class PlaybackFactory {

    /**
     * Static helper only; it is not instantiated.
     */
    private PlaybackFactory() {
    }

    public static WidgetPlayback create(StorytellingEngine engine, Widget widget, List<AnimationAction> animations,
            String triggerName) {
        return new WidgetPlayback(animations);
    }
}
