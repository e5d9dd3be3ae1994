/*
 * Groups a trigger's key frames with the animation's timing; WidgetPlayback reads these fields
 * directly.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code <keyFrameAnimation duration timingFunction loop>} (duration in seconds) with its key frames.
 */
public class KeyFrameAnimation extends AnimationAction {

    /**
     * In seconds. WidgetPlayback multiplies it by 1000 to get milliseconds, and a value of zero or
     * less shows the final state at once.
     */
    double duration;

    String timingFunction;

    String loop;

    /**
     * Kept in insertion order. WidgetPlayback scans this order for the first frame at or past the
     * current progress, so frames need ascending keyTime.
     */
    final List<KeyFrame> keyFrames = new ArrayList<>();

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public void addKeyFrame(KeyFrame keyFrame) {
        keyFrames.add(keyFrame);
    }
}
