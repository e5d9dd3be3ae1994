package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * Where an element jumped to lies in the scroll views holding it.
 */
public enum JumpToElementAlignment {
    /**
     * Each name gives the vertical place first, then the horizontal.
     */
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
