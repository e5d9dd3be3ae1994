package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * {@code <parallaxTransition duration>} (milliseconds): the next scene slides in while the current one slides out.
 */
public class ParallaxTransition extends Transition {

    /**
     * Both scenes slide for this long at the same time, so the change takes exactly this.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
