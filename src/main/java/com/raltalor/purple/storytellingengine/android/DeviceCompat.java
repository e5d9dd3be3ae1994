/*
 * Static flags describing the running device's API level, manufacturer and model, computed once
 * when the class loads and combined for device-specific branching.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Build;

public final class DeviceCompat {

    public static final boolean isApi18OrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static final boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;

    public static final boolean isLollipopOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Exact, case-sensitive comparison, so a manufacturer reported as "Samsung" gives false.
     */
    public static final boolean isSamsung = Build.MANUFACTURER.equals("samsung");

    public static final boolean isGalaxyS5 = "SM-G900F".equals(Build.MODEL);

    public static final boolean isGalaxyS7 = "SM-G930F".equals(Build.MODEL);

    /**
     * Uses isLollipop, which matches API 21 only, so an S5 on API 22 or later gives false.
     */
    public static final boolean isSamsungGalaxyS5Lollipop = isSamsung && isGalaxyS5 && isLollipop;

    public static final boolean isSamsungLollipopOrNewer = isSamsung && isLollipopOrNewer;

    public static final boolean isSamsungGalaxyS7Flag = isSamsung && isGalaxyS7;

    private DeviceCompat() {
    }

}
