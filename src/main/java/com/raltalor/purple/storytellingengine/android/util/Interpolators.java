/*
 * Maps CSS-style timing keywords to shared cubic Bezier interpolators, and playback keywords to
 * repeat counts, so string attributes can configure Android animations.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class Interpolators {

    /**
     * Arguments are the two inner control points (x1, y1, x2, y2) of a curve fixed at (0,0) and
     * (1,1). These values equal the CSS linear, ease-in, ease-out and ease-in-out curves.
     */
    public static final Interpolator LINEAR = PathInterpolatorCompat.create(0.0f, 0.0f, 1.0f, 1.0f);
    public static final Interpolator EASE_IN = PathInterpolatorCompat.create(0.42f, 0.0f, 1.0f, 1.0f);
    public static final Interpolator EASE_OUT = PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f);
    public static final Interpolator EASE_IN_OUT = PathInterpolatorCompat.create(0.42f, 0.0f, 0.58f, 1.0f);

    private Interpolators() {
        super();
    }

    /**
     * Matching is exact and case-sensitive, and calling equals on the literal makes null safe;
     * null or any unknown name falls back to LINEAR.
     */
    public static Interpolator parseInterpolator(final String interpolator) {
        if ("linear".equals(interpolator)) {
            return LINEAR;
        } else if ("ease-in".equals(interpolator)) {
            return EASE_IN;
        } else if ("ease-out".equals(interpolator)) {
            return EASE_OUT;
        } else if ("ease-in-out".equals(interpolator)) {
            return EASE_IN_OUT;
        } else {
            return LINEAR;
        }
    }

    // -1 repeats endlessly, 2 plays back and forth, 0 plays once
    public static int parseRepeatCount(final String playback) {
        // Null or any other value, including "Endless" or "ping-pong", returns 0.
        if ("endless".equals(playback)) {
            return -1;
        } else if ("pingpong".equals(playback)) {
            return 2;
        } else {
            return 0;
        }
    }
}
