package com.raltalor.purple.storytellingengine.android.widget.image;

import android.graphics.Rect;

/**
 * A drawable that tells whether an area of it (in its intrinsic pixels) is see-through, so taps there pass on.
 */
public interface HitTestDrawable {

    /**
     * The intrinsic size is the coordinate space of the areas given to hitTest.
     */
    int getIntrinsicWidth();

    int getIntrinsicHeight();

    /** Whether the area is fully transparent. */
    boolean hitTest(Rect area);
}
