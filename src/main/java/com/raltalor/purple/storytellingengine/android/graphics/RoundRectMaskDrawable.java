/*
 * Fills its bounds with a solid colour and, when a corner radius is set, cuts the corners away so
 * the fill takes a rounded-rectangle shape. The colour is drawn into a cached ARGB bitmap, an
 * ALPHA_8 mask of the same size is composited over it with a CLEAR paint, and the result is copied
 * to the target canvas. Both bitmaps are kept between draws and rebuilt only when the bounds size
 * or the scale changes.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundRectMaskDrawable extends ColorDrawable {

    private static final Logger logger = LoggerFactory.getLogger(RoundRectMaskDrawable.class);

    /**
     * Shared by every instance; used only to copy the finished cached bitmap onto the target
     * canvas.
     */
    private static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shared CLEAR-mode paint that erases the cached colour wherever the mask bitmap is drawn.
     */
    private static final Paint clearPaint;

    static {
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private int cornerRadius;

    private Canvas cachedCanvas;

    private Bitmap cachedBitmap;

    private float scale = 1;

    private final int borderWidth;

    private Bitmap maskBitmap;

    private RoundRectMaskDrawable(final int color,
                                  final int cornerRadius,
                                  final int borderWidth) {
        super(color);
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
    }

    /**
     * An empty background colour string leaves the fill fully transparent.
     */
    public static RoundRectMaskDrawable create(final StorytellingEngine engine,
                                               final WidgetStyle style) {
        final int cornerRadius = style.getBorderRadius();
        final int borderWidth = style.getBorderWidth();
        final String colorString = style.getBackgroundColor();
        int color = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(colorString)) {
            color = ColorParser.parseColor(colorString);
        }
        return new RoundRectMaskDrawable(color, cornerRadius, borderWidth);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        final int maxSize = DisplayInfo.getMaxTextureSize();
        final Rect bound = getBounds();
        final int width = bound.width();
        final int height = bound.height();
        // A radius of zero or less, or bounds wider or taller than the maximum texture size, skip
        // the bitmap path and get a plain rectangular fill from ColorDrawable.
        final boolean enoughMemory = width <= maxSize && height <= maxSize;
        if (cornerRadius <= 0 || !enoughMemory) {
            super.draw(canvas);
        } else {
            // The cached bitmap is reallocated only on a size change. It is erased on every draw
            // so the previous frame's cut corners don't carry over, then refilled with the current
            // colour.
            if (cachedBitmap == null || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cachedCanvas = new Canvas(cachedBitmap);
            }
            cachedBitmap.eraseColor(Color.TRANSPARENT);
            super.draw(cachedCanvas);
            // The mask depends only on size, scale, radius and border width, so it is reused until
            // setScale drops it or the size changes.
            if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
                maskBitmap = createMask(width, height);
            }
            cachedCanvas.drawBitmap(maskBitmap, 0, 0, clearPaint);
            canvas.drawBitmap(cachedBitmap, 0, 0, fillPaint);
        }
    }

    private Bitmap createMask(final int width, final int height) {
        final Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        final Canvas canvas = new Canvas(maskBitmap);
        final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        // The mask starts fully opaque and the inset rounded rectangle is then cleared, so it
        // stays opaque only outside the rounded shape.
        canvas.drawRect(0, 0, width, height, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inset is half the scaled border width: border 4 at scale 2 gives an inset of 4 px,
        // and radius 8 at scale 2 gives 16 px corners.
        final float borderInset = (borderWidth * scale) / 2;
        final RectF maskRect = new RectF(0 + borderInset, 0 + borderInset, width - borderInset, height - borderInset);
        canvas.drawRoundRect(maskRect, cornerRadius * scale, cornerRadius * scale, maskPaint);
        return maskBitmap;
    }

    private void clearCachedBitmap() {
        cachedBitmap = null;
    }

    private void clearMaskBitmap() {
        maskBitmap = null;
    }

    public void setScale(float scale) {
        // Changes of 0.01 or less are ignored, so going from 1.0 to 1.005 keeps the current
        // bitmaps. Larger changes drop both bitmaps so the next draw rebuilds them at the new
        // scale.
        if (Math.abs(this.scale - scale) > 0.01f) {
            this.scale = scale;
            clearMaskBitmap();
            clearCachedBitmap();
            invalidateSelf();
        }
    }
}
