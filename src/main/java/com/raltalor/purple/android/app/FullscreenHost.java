package com.raltalor.purple.android.app;

/**
 * An activity that can show its content full screen, without its toolbar and navigation.
 */
public interface FullscreenHost {

    boolean isFullscreen();

    /**
     * Hides the toolbar and navigation; exitFullscreen brings them back.
     */
    void enterFullscreen();

    void exitFullscreen();
}
