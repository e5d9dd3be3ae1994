package com.raltalor.purple.android.commons.view.webview;

/**
 * How a web view is shown: embedded in the app's screens or as a modal screen.
 */
public enum DisplayMode {
    /**
     * The page reads its lowercase name as the `display_mode` metadata.
     */
    EMBEDDED,
    MODAL
}
