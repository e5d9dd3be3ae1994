/*
 * Holds one key frame's transform, which WidgetPlayback blends between frames. Rotations go to the
 * view as degrees. Translations are multiplied by the playback's scale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

/**
 * {@code <transform rotateX rotateY rotateZ scaleX scaleY translateX translateY>} of a key frame.
 */
public class Transform {

    float rotateX;

    float rotateY;

    float rotateZ;

    /**
     * A scale of 1 leaves the size unchanged, so a default transform leaves the view as it is.
     */
    float scaleX = 1f;

    float scaleY = 1f;

    /**
     * Whole units: with a playback scale of 2, translateX 15 moves the view by 30 pixels.
     */
    int translateX;

    int translateY;

    public void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    public void setRotateZ(float rotateZ) {
        this.rotateZ = rotateZ;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTranslateX(int translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(int translateY) {
        this.translateY = translateY;
    }
}
