package com.raltalor.purple.storytellingengine.android.util;

/**
 * Device-dependent switches of the engine's views.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether the views leave out their content descriptions; they set them on every device. */
    public static boolean isContentDescriptionDisabled() {
        return false;
    }
}
