/*
 * Custom view that draws an image widget as stacked drawables: shadow, style background, the image
 * (rounded through an offscreen bitmap when a radius is set) and border, all sized to the view's
 * bounds. The ImageWidgetController owns it: it sets the drawables and scale, supplies the
 * measurements and is told about size changes and detaching. An unhandled ACTION_DOWN is taken
 * only when the view is not fully transparent, has an image and a hit-testing drawable reports no
 * hit, so in other cases the touch is left to other views.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorytellingImageView extends View implements WidgetView<ImageWidgetModel, ImageWidgetController> {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingImageView.class);

    private final ImageWidgetController controller;

    /**
     * (0, 0, width, height) from the last onSizeChanged; every drawable is bounded to it, and it
     * stays empty until the first size change.
     */
    private final Rect bounds = new Rect();

    private Drawable foregroundDrawable;

    protected ShadowDrawable shadowDrawable;

    private Drawable backgroundDrawable;

    private BorderDrawable borderDrawable;

    private Drawable imageDrawable;

    /**
     * An unscaled radius; onDraw multiplies it by the controller's scale, and 0 turns rounding
     * off.
     */
    private int borderRadius;

    private final int touchSlop;

    /**
     * Offscreen buffer for rounded drawing, kept while the view size stays the same.
     */
    private Bitmap bitmap;

    @NonNull
    public AbstractWidgetController getController() {
        return getImageController();
    }

    public StorytellingImageView(@NonNull Context context, @NonNull ImageWidgetController controller) {
        super(context);
        this.controller = controller;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Also reports scrollable when the controller has a backward swipe for this direction, so a
     * parent asking canScrollVertically treats the view as scrollable.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        //CHECKSTYLE.OFF: BooleanExpressionComplexity
        return super.canScrollVertically(direction) || controller.hasSwipeBackward(direction);
        //CHECKSTYLE.ON: BooleanExpressionComplexity
    }

    /**
     * Same rule for horizontal scrolling, using the controller's forward swipe.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        //CHECKSTYLE.OFF: BooleanExpressionComplexity
        return super.canScrollHorizontally(direction) || controller.hasSwipeForward(direction);
        //CHECKSTYLE.ON: BooleanExpressionComplexity
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller computes both dimensions and returns them as {width, height}.
        final int[] measuredDimensions = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredDimensions[0], measuredDimensions[1]);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Without an image nothing is drawn, not even shadow, background or border.
        if (imageDrawable == null) {
            return;
        }
        if (shadowDrawable != null) {
            // The shadow gets the current image on every draw so it follows what is shown.
            shadowDrawable.setContentDrawable(imageDrawable);
            shadowDrawable.draw(canvas);
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }

        final int width = getWidth();
        final int height = getHeight();

        // rounded corners are only used while the view fits into the canvas' maximum bitmap size
        if (borderRadius > 0 && height < canvas.getMaximumBitmapHeight() && width < canvas.getMaximumBitmapWidth()) {

            // A new ARGB_8888 bitmap is made only when none exists or the size changed; otherwise
            // the old one is erased and reused.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            bitmap.eraseColor(Color.TRANSPARENT);
            final Canvas bitmapCanvas = new Canvas(bitmap);
            imageDrawable.setBounds(bounds);
            imageDrawable.draw(bitmapCanvas);

            final RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            roundedBitmapDrawable.setBounds(bounds);

            // The radius is scaled: 8 at a controller scale of 2 rounds the corners by 16 pixels.
            roundedBitmapDrawable.setCornerRadius(borderRadius * controller.getScale());
            roundedBitmapDrawable.draw(canvas);

        } else {

            imageDrawable.setBounds(bounds);
            imageDrawable.draw(canvas);

        }
        // Drawn last so the border lies over the image.
        if (borderDrawable != null) {
            borderDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        Drawable drawable = getImageDrawable();

        final boolean transparent = getAlpha() == 0;
        final boolean missing = drawable == null;

        final boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;

        // Only an unhandled ACTION_DOWN is evaluated; other actions keep super's result.
        if (!result && down) {
            boolean hit = false;
            if (drawable instanceof HitTestDrawable) {
                HitTestDrawable hitTestDrawable = (HitTestDrawable) drawable;
                final float x = event.getX();
                final float y = event.getY();
                final int intrinsicWidth = hitTestDrawable.getIntrinsicWidth();
                final int intrinsicHeight = hitTestDrawable.getIntrinsicHeight();
                final int width = getWidth();
                // Touch coordinates are mapped into the drawable's intrinsic space with the width
                // ratio for both axes: intrinsic width 1000 on a 500 px view gives factor 2, so a
                // touch at (100, 50) becomes (200, 100) and, with a touch slop of 16, the probe is
                // (192, 92, 208, 108), clamped to the intrinsic size.
                final float factor = (float) intrinsicWidth / width;
                final float sx = x * factor;
                final float sy = y * factor;
                final float ts = touchSlop / 2f;
                int l = (int) Math.max(0, sx - ts);
                int t = (int) Math.max(0, sy - ts);
                int r = (int) Math.min(intrinsicWidth, sx + ts);
                int b = (int) Math.min(intrinsicHeight, sy + ts);
                final boolean onChild = hitTestDrawable.hitTest(new Rect(l, t, r, b));
                hit = onChild;
            }
            // A true hitTest result makes the view decline the touch, as do alpha 0 and a missing
            // image.
            result = !transparent && !missing && !hit;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller is told first, then the shared bounds and each drawable are resized and a
        // redraw is posted.
        controller.onViewSizeChanged(w, h, oldw, oldh);

        bounds.set(0, 0, w, h);
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(bounds);
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(bounds);
        }
        if (borderDrawable != null) {
            borderDrawable.setBounds(bounds);
        }
        if (imageDrawable != null) {
            imageDrawable.setBounds(bounds);
        }
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller cancels any running load before the view leaves the window.
        controller.onDetached();
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Any drawable invalidation redraws the whole view, including one from the shadow, whose
        // callback is this view.
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // The shadow shows only at full opacity, the same rule as at the end of the fade-in.
        if (shadowDrawable != null) {
            shadowDrawable.setVisible(alpha >= 1f, false);
        }
    }

    @NonNull
    public ImageWidgetController getImageController() {
        return controller;
    }

    @NonNull
    @Override
    public ImageWidgetModel getModel() {
        return (ImageWidgetModel) controller.getWidget();
    }

    @Override
    public void setForegroundDrawable(@NonNull Drawable foregroundDrawable) {
        this.foregroundDrawable = foregroundDrawable;
    }

    @Override
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }

    /**
     * Sets the scale factor to be applied to drawables.
     *
     * @param scaleFactor a drawable specific scale factor
     */
    public void setScaleFactor(float scaleFactor) {
        // Only border and shadow take the scale; the image itself is loaded at scale by the
        // controller.
        if (borderDrawable != null) {
            borderDrawable.setScale(scaleFactor);
        }
        if (shadowDrawable != null) {
            shadowDrawable.setScale(scaleFactor);
        }
        invalidate();
    }

    public void setBorderRadius(int radius) {
        borderRadius = radius;
    }

    public void setBorderDrawable(@Nullable BorderDrawable borderDrawable) {
        this.borderDrawable = borderDrawable;
    }

    public void setShadowDrawable(@Nullable ShadowDrawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        if (shadowDrawable != null) {
            // REAL mode is set here and the view becomes the shadow's callback, so its
            // invalidations reach invalidateDrawable.
            shadowDrawable.setMode(ShadowDrawable.ShadowMode.REAL);
            shadowDrawable.setCallback(this);
        }
    }

    public ShadowDrawable getShadowDrawable() {
        return shadowDrawable;
    }

    @Override
    public void setBackgroundDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
        this.backgroundDrawable = drawable;
        postInvalidate();
    }

    public void setImageDrawable(@Nullable Drawable imageDrawable) {
        // Bounds are set at once so a drawable arriving after layout is drawn at full size;
        // postInvalidate may be called from any thread.
        if (imageDrawable != null) {
            imageDrawable.setBounds(bounds);
        }
        this.imageDrawable = imageDrawable;
        postInvalidate();
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }
}
