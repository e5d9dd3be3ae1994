/*
 * Chooses how a popup's content is sized; parse maps "fillToWidth" and "fillInside" to modes and
 * any other value, including null, to OFF.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

public enum FullscreenMode {
    OFF,

    FILL_TO_WIDTH,

    FILL_INSIDE;

    public static FullscreenMode parse(String value) {
        if ("fillToWidth".equals(value)) {
            return FILL_TO_WIDTH;
        } else if ("fillInside".equals(value)) {
            return FILL_INSIDE;
        } else {
            return OFF;
        }
    }
}
