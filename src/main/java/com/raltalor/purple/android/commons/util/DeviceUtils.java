package com.raltalor.purple.android.commons.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {

    public static boolean isAmazonDevice() {
        // Case-insensitive match on the build manufacturer, so "amazon" also counts.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the device is a tablet: its smallest screen width is at least 600dp. */
    public static boolean isTablet(final Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
