/*
 * Holds one key frame's values. WidgetPlayback reads them straight from the package-private fields
 * and blends them between neighbouring frames. The defaults describe an untouched widget: fully
 * opaque, an identity transform and the pivot at the middle.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.StorytellingComponent;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

/**
 * {@code <keyFrame keyTime timingFunction>}: the state of a widget at a share ({@code keyTime}, 0 to 1) of its
 * animation.
 */
public class KeyFrame extends StorytellingComponent {

    float keyTime;

    /**
     * The curve for the stretch that starts at this frame; WidgetPlayback applies it to the blend
     * factor toward the next frame.
     */
    String timingFunction;

    float alpha = 1f;

    Transform transform = new Transform();

    /**
     * The pivot as a share of the view's size: 0.5 times a 200-pixel width puts it at 100.
     */
    float centerX = 0.5f;

    float centerY = 0.5f;

    private WidgetStyle style;

    public void setKeyTime(float keyTime) {
        this.keyTime = keyTime;
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setStyle(WidgetStyle style) {
        this.style = style;
    }
}
