package com.raltalor.purple.storytellingengine.android.widget;

/**
 * A widget placed on a stage.
 */
public abstract class STWidget extends Widget {

    /** Which part of an image takes taps. */
    public enum TangibilityType { ALL }

    /**
     * Always ALL, the only constant.
     */
    public TangibilityType getTangibilityType() {
        return TangibilityType.ALL;
    }
}
