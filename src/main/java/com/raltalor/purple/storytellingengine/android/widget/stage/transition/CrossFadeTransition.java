package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * {@code <crossFadeTransition duration offset>} (milliseconds): the next scene fades in over the current one, starting
 * {@code offset} after the current one starts fading out.
 */
public class CrossFadeTransition extends Transition {

    /**
     * Both fades last this long. The new scene's fade ends offset later: 500 and 200 end at 700
     * ms.
     */
    private long duration;

    private long offset;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
