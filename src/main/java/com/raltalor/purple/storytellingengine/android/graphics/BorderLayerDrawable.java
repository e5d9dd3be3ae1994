/*
 * Wraps an optional BorderDrawable as a LayerDrawable, with no layers when it is null, and
 * forwards color and scale changes to it; getColor() returns 0 when there is no border.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.drawable.LayerDrawable;

public class BorderLayerDrawable extends LayerDrawable {

    private final BorderDrawable drawable;

    BorderLayerDrawable(final BorderDrawable borderDrawable) {
        // filterNull turns a null border into an empty layer array, so LayerDrawable never
        // receives a null layer.
        super(DrawableFactory.filterNull(borderDrawable));
        drawable = borderDrawable;
    }

    public int getColor() {
        if (drawable != null) {
            return drawable.getColor();
        }
        return 0;
    }

    public void setColor(final int color) {
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

    public void setScale(final float scale) {
        if (drawable != null) {
            drawable.setScale(scale);
        }
    }
}
