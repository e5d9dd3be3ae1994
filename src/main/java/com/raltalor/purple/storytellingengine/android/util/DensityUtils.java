/*
 * Scales dp by the density of the context's display metrics, so 10 dp on a screen of density 2.0
 * becomes 20 px.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
