package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * {@code <fadeThroughColorTransition fadeInTime fadeOutTime color>} (milliseconds): the current scene fades out to the
 * colour, then the next one fades in from it.
 */
public class FadeThroughColorTransition extends Transition {

    /**
     * The fade-out runs first, then the fade-in, so 300 and 200 take 500 ms in all.
     */
    private long fadeInTime;

    private long fadeOutTime;

    /**
     * When null, the background behind the scenes stays as it is.
     */
    private String color;

    public long getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(long fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(long fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
