/*
 * Stacks an optional shadow and an optional rounded-rectangle colour mask in one LayerDrawable,
 * and forwards color, scale and cancel calls to whichever of them exists.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.Nullable;

public class ShadowLayerDrawable extends LayerDrawable {

    private final ShadowDrawable shadow;

    private final RoundRectMaskDrawable mask;

    public ShadowLayerDrawable(@Nullable final ShadowDrawable shadow,
                               @Nullable final RoundRectMaskDrawable mask) {
        super(DrawableFactory.filterNull(shadow, mask));
        this.shadow = shadow;
        this.mask = mask;
    }

    /**
     * Without a mask the layer reports transparent, and setColor below does nothing.
     */
    public int getColor() {
        if (mask != null) {
            return mask.getColor();
        }
        return Color.TRANSPARENT;
    }

    public void setColor(final int color) {
        if (mask != null) {
            mask.setColor(color);
        }
    }

    public void cancelShadow(){
        if (shadow != null) {
            shadow.cancelShadowWork();
        }
    }

    /**
     * Both layers get the same scale, so the shadow offsets and mask corners use matching sizes.
     */
    public void setScale(float scale) {
        if (shadow != null) {
            shadow.setScale(scale);
        }
        if (mask != null) {
            mask.setScale(scale);
        }
    }

    @Nullable
    public ShadowDrawable getShadow() {
        return shadow;
    }
}
