/*
 * Places the image with its own matrix each time the view gets new bounds. The image is scaled to
 * cover the view, then shifted by the chosen fraction of the part that overflows.
 */
package com.raltalor.purple.android.commons.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that scales its image to fill it and crops what overflows around a center given in percent of the
 * image's width and height.
 */
public class PercentageCropImageView extends AppCompatImageView {

    private float cropXCenterOffsetPct = 0.5f;
    private float cropYCenterOffsetPct = 0.5f;

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix set in setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropXCenterOffsetPct(float pct) {
        cropXCenterOffsetPct = pct;
        requestLayout();
    }

    public void setCropYCenterOffsetPct(float pct) {
        cropYCenterOffsetPct = pct;
        requestLayout();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final Drawable drawable = getDrawable();
        // Without a drawable, or when the drawable has no intrinsic size, the last matrix stays in
        // place.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            final float scale = Math.max((float) (r - l) / drawable.getIntrinsicWidth(), (float) (b - t) / drawable.getIntrinsicHeight());
            // Example: a 100x100 image in a 200x100 view scales by 2 to 200x200. dx is 0, and dy
            // is (100 - 200) * 0.5 = -50, which shows the middle; a Y fraction of 0 shows the top,
            // and 1 shows the bottom.
            final float dx = (r - l - drawable.getIntrinsicWidth() * scale) * cropXCenterOffsetPct;
            final float dy = (b - t - drawable.getIntrinsicHeight() * scale) * cropYCenterOffsetPct;
            final Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
