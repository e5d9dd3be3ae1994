package com.raltalor.purple.android.plugin.buzz;

/**
 * The Buzz plugin: shows and hides its overlay.
 */
public interface BuzzPlugin {

    /**
     * Shows the overlay; hideBuzz removes it again.
     */
    void showBuzz();

    void hideBuzz();
}
