package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * What the fullscreen video does when its video ends.
 */
public enum StopBehavior {
    STAY_FULLSCREEN,
    /**
     * The inline player's fullscreen button passes this value.
     */
    LEAVE_FULLSCREEN
}
