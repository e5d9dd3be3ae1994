package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.util.Interpolators;

import java.util.List;

/**
 * The animations of one trigger of a widget, set to a point in time: the view shows the key frames' state at that time
 * (on the animation's timing curve, and between key frames on the curve of the key frame a stretch starts at), repeated
 * as the animation's loop says.
 */
public class WidgetPlayback {

    private final List<AnimationAction> animations;

    private View view;

    /**
     * Applies only to translations, not to rotation or scale.
     */
    private float scale = 1f;

    private long currentTime;

    public WidgetPlayback(List<AnimationAction> animations) {
        this.animations = animations;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCurrentTime(long time) {
        seekTo(time);
    }

    /** Shows the state of the animations at the given time (milliseconds). */
    public void seekTo(long time) {
        // Stored even without a view, so isComplete still follows the time.
        currentTime = time;
        if (view == null) {
            return;
        }
        for (AnimationAction action : animations) {
            if (action instanceof KeyFrameAnimation) {
                apply((KeyFrameAnimation) action, time);
            }
        }
    }

    public boolean isComplete() {
        for (AnimationAction action : animations) {
            if (action instanceof KeyFrameAnimation) {
                final KeyFrameAnimation animation = (KeyFrameAnimation) action;
                final int repeatCount = Interpolators.parseRepeatCount(animation.loop);
                // Example: duration 2 s and repeat count 2 finish at 6000 ms. A negative count
                // never finishes. Non-key-frame animations never hold completion back.
                if (repeatCount < 0 || currentTime < animation.duration * 1000 * (repeatCount + 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void apply(KeyFrameAnimation animation, long time) {
        List<KeyFrame> frames = animation.keyFrames;
        if (frames.isEmpty()) {
            return;
        }
        // A non-positive duration shows the end state and keeps progress from dividing by zero.
        float at = animation.duration <= 0 ? 1f : progress(animation, time);
        at = Interpolators.parseInterpolator(animation.timingFunction).getInterpolation(at);
        KeyFrame from = frames.get(0);
        KeyFrame to = from;
        // Example: frames at 0, 0.5 and 1 with at 0.7 give from 0.5, to 1 and f 0.4. Before the
        // first frame or past the last, from equals to and f is 1.
        for (KeyFrame frame : frames) {
            to = frame;
            if (frame.keyTime >= at) {
                break;
            }
            from = frame;
        }
        float f = to.keyTime > from.keyTime ? (at - from.keyTime) / (to.keyTime - from.keyTime) : 1f;
        // Keeps f within 0 to 1 before the starting frame's curve is applied.
        f = Math.max(0f, Math.min(1f, f));
        f = Interpolators.parseInterpolator(from.timingFunction).getInterpolation(f);
        view.setPivotX(lerp(from.centerX, to.centerX, f) * view.getWidth());
        view.setPivotY(lerp(from.centerY, to.centerY, f) * view.getHeight());
        view.setAlpha(lerp(from.alpha, to.alpha, f));
        view.setRotation(lerp(from.transform.rotateZ, to.transform.rotateZ, f));
        view.setRotationX(lerp(from.transform.rotateX, to.transform.rotateX, f));
        view.setRotationY(lerp(from.transform.rotateY, to.transform.rotateY, f));
        view.setScaleX(lerp(from.transform.scaleX, to.transform.scaleX, f));
        view.setScaleY(lerp(from.transform.scaleY, to.transform.scaleY, f));
        view.setTranslationX(lerp(from.transform.translateX, to.transform.translateX, f) * scale);
        view.setTranslationY(lerp(from.transform.translateY, to.transform.translateY, f) * scale);
    }

    /**
     * The share of the animation's pass shown at the given time: once, endlessly from the start again, or, repeated a
     * number of times, back and forth ("pingpong": forward, backward, forward).
     */
    private static float progress(KeyFrameAnimation animation, long time) {
        // Example: duration 2 s, repeat count 2, time 2500 ms gives passes 1.25. Pass 1 is odd and
        // runs backward, giving 0.75.
        final double passes = time / (animation.duration * 1000);
        final int repeatCount = Interpolators.parseRepeatCount(animation.loop);
        if (repeatCount >= 0 && passes >= repeatCount + 1) {
            return 1f; // the last pass runs forward (the repeat counts are 0 and 2)
        }
        final int pass = (int) passes;
        final float share = (float) (passes - pass);
        return repeatCount > 0 && pass % 2 == 1 ? 1f - share : share;
    }

    private static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }
}
