package com.raltalor.purple.android.commons.util;

import android.os.Build;

public final class DeviceUtils {

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
