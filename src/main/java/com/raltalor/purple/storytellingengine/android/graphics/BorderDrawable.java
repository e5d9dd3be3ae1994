/*
 * Draws a rectangular or rounded-corner stroke that is inset by half its width, so the whole line
 * stays inside the drawable's width and height. Color, corner radius, stroke width and density
 * live in a BorderState that also serves as the ConstantState, while the Paint belongs to each
 * instance. Setters change that state and invalidate only when the value really changes. mutate()
 * copies the state once, so later setters stop affecting drawables that share the original state.
 * create() builds an instance from a widget style, or returns null when the border width is not
 * positive.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

public class BorderDrawable extends Drawable {

    /**
     * Reused on every draw call so that no RectF is allocated per frame.
     */
    private final RectF strokeBounds = new RectF();

    private final Paint paint;

    /**
     * Ensures mutate() copies the state at most once.
     */
    private boolean mutated;

    /**
     * Shared with anyone holding getConstantState() until mutate() replaces it with a private
     * copy.
     */
    private BorderState state;

    public BorderDrawable(final int color, final int cornerRadius, final int strokeWidth,
                          final float density) {
        state = new BorderState();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        setColor(color);
        setCornerRadius(cornerRadius);
        setStrokeWidth(strokeWidth);
        // Density multiplies both the corner radius and the stroke width in draw(), so the style
        // values are treated as unscaled units.
        setScale(density);
    }

    public static BorderDrawable create(final StorytellingEngine appComponent,
                                        final WidgetStyle widgetStyle) {
        final int borderWidth = widgetStyle.getBorderWidth();
        // A zero or negative width yields null instead of a drawable; DrawableFactory relies on
        // filterNull to drop it.
        if (borderWidth > 0) {
            final String borderColor = widgetStyle.getBorderColor();
            final int parsedBorderColor;
            if (!TextUtils.isEmpty(borderColor)) {
                parsedBorderColor = ColorParser.parseColor(borderColor);
            } else {
                // A missing color string still produces a drawable, but its stroke is fully
                // transparent.
                parsedBorderColor = Color.TRANSPARENT;
            }

            final int cornerRadius = widgetStyle.getBorderRadius();
            // A scale of 1.0 draws the style values as pixels until setScale() changes it.
            return new BorderDrawable(parsedBorderColor, cornerRadius, borderWidth, 1.0f);
        }
        return null;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Skips drawing when either the width or the density makes the scaled stroke zero or
        // negative.
        if (state.strokeWidth * state.density > 0) {
            final Rect bounds = getBounds();
            final int width = bounds.width();
            final int height = bounds.height();
            final float radius = state.cornerRadius * state.density;

            // update details of the stroke
            paint.setColor(state.color);
            paint.setStrokeWidth(state.strokeWidth * state.density);

            // Worked example: stroke 4 at density 2 gives an 8px paint width and a half-width of
            // 4. With 100x50 bounds the rect is (4,4,96,46), so the outer edge of the centred
            // stroke meets 0 and the full size.
            final float halfStrokeWidth = paint.getStrokeWidth() / 2.0f;
            strokeBounds.set(0 + halfStrokeWidth, 0 + halfStrokeWidth, width - halfStrokeWidth,
                    height - halfStrokeWidth);

            if (radius > 0.0f) {
                canvas.drawRoundRect(strokeBounds, radius, radius, paint);
            } else {
                canvas.drawRect(strokeBounds, paint);
            }
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted and the interior stays
        // empty.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public Drawable mutate() {
        // The copy happens only on the first mutate(), and only when the base class returns this
        // same instance.
        if (!mutated && super.mutate() == this) {
            state = new BorderState(state);
            mutated = true;
        }
        return this;
    }

    public void setColor(final int color) {
        if (state.color != color) {
            state.color = color;
            invalidateSelf();
        }
    }

    public int getColor() {
        return state.color;
    }

    public void setCornerRadius(final int cornerRadius) {
        if (state.cornerRadius != cornerRadius) {
            state.cornerRadius = cornerRadius;
            invalidateSelf();
        }
    }

    public void setStrokeWidth(final int strokeWidth) {
        if (state.strokeWidth != strokeWidth) {
            state.strokeWidth = strokeWidth;
            invalidateSelf();
        }
    }

    public void setScale(final float scale) {
        // A 0.01 tolerance ignores float noise; for example, going from 2.0 to 2.005 neither
        // stores the value nor invalidates.
        if (Math.abs(state.density - scale) > 0.01f) {
            state.density = scale;
            invalidateSelf();
        }
    }

    /**
     * Holds every value draw() needs, so a drawable can be rebuilt from it without the Paint.
     */
    static final class BorderState extends ConstantState {
        int color;
        int cornerRadius;
        int strokeWidth;
        float density = 1.0f;
        /**
         * Set only by the copy constructor, so it carries over whatever the source state held.
         */
        int changingConfigurations;

        BorderState() {
        }

        BorderState(final BorderState state) {
            color = state.color;
            cornerRadius = state.cornerRadius;
            strokeWidth = state.strokeWidth;
            changingConfigurations = state.changingConfigurations;
            density = state.density;
        }

        @Override
        public Drawable newDrawable() {
            // The constructor creates a fresh BorderState, so the new drawable copies these values
            // instead of sharing this instance.
            return new BorderDrawable(color, cornerRadius, strokeWidth, density);
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }
}
