package com.raltalor.purple.android.kiosk.purple;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A filled circle with a pie slice for the given progress (0..1), e.g. a subscription's fraction of a year. */
public class CircleProgressDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float progress;
    private final RectF oval = new RectF();

    public CircleProgressDrawable(final int backgroundColor, final int foregroundColor, final float progress) {
        backgroundPaint.setColor(backgroundColor);
        foregroundPaint.setColor(foregroundColor);
        this.progress = progress;
    }

    @Override
    public void draw(final Canvas canvas) {
        oval.set(getBounds());
        canvas.drawOval(oval, backgroundPaint);
        canvas.drawArc(oval, -90f, 360f * Math.min(1f, progress), true, foregroundPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        backgroundPaint.setAlpha(alpha);
        foregroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        foregroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
