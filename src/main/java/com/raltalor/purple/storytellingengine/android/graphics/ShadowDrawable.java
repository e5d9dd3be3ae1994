/*
 * Draws a drop shadow offset behind a widget, in one of two modes. REAL tints a blurred alpha
 * silhouette of a content drawable. FAKE blurs a plain rounded rectangle, or draws it unblurred
 * when the radius is zero. Bitmap work runs on a background HandlerThread through MSG_GENERATE and
 * MSG_CLEAR, and results reach the main thread as MSG_DRAW invalidations and a one-time
 * MSG_FADE_IN animation. shadowBitmap is written on the generation thread and read by draw on the
 * main thread. Bounds, visibility and content changes queue a regeneration, and hiding clears the
 * bitmap.
 */
package com.raltalor.purple.storytellingengine.android.graphics;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.DensityUtils;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShadowDrawable extends Drawable implements Handler.Callback {

    private static final Logger logger = LoggerFactory.getLogger(ShadowDrawable.class);

    private static final int MSG_DRAW = 1;

    private static final int MSG_GENERATE = 2;

    private static final int MSG_CLEAR = 3;

    private static final int MSG_FADE_IN = 4;

    /**
     * Padding multiplier: the FAKE bitmap extends three blur radii beyond the bounds on each side,
     * and draw expands its destination by the same amount.
     */
    private static final float SHADOW_BLUR_STEP = 3;

    /**
     * Upper limit, in pixels, on the longest side of a generated bitmap; the device's maximum
     * texture size can lower it further.
     */
    private static final int MAX_SIZE = 1024;

    private final int cornerRadius;

    private final float offsetX;

    private final float offsetY;

    private final float blurRadius;

    private final Paint fillPaint;

    private final Paint bitmapPaint;

    private final Paint strokePaint;

    private final Context context;

    private final Handler generationHandler;

    private final Handler mainHandler;

    /**
     * True when the style's border width is zero. Combined with an empty background colour, it
     * makes draw skip the shadow.
     */
    private final boolean rectangular;

    private final boolean hasNoTint;

    private final WidgetStyle config;

    /**
     * Scratch rectangles reused by every draw and by createPaddedBitmap.
     */
    private final RectF shadowBounds = new RectF();

    private final Rect tempBounds = new Rect();

    private Drawable contentDrawable;

    /**
     * Last value given to setShadowAlpha; read back by AlphaProperty while the fade-in runs.
     */
    private int alpha;

    /**
     * Written on the generation thread by generateShadow and MSG_CLEAR, and read by draw on the
     * main thread.
     */
    private Bitmap shadowBitmap;

    /**
     * Ratio of shadowBitmap pixels to drawable pixels. It falls below 1 only for a downscaled REAL
     * shadow and is always 1 for FAKE.
     */
    private float shadowBitmapScale = 1;

    private float scale = 1;

    private ObjectAnimator alphaAnimator;

    private ShadowMode mode = ShadowMode.FAKE;

    private ShadowDrawable(final StorytellingEngine engine,
                           final WidgetStyle widgetStyle) {
        context = engine.getEnvironment().getContext();
        config = widgetStyle;
        offsetX = config.getShadowOffsetX();
        offsetY = config.getShadowOffsetY();
        // The radius is converted from dp to pixels. Every blur size and padding below is derived
        // from this value times scale.
        blurRadius = DensityUtils.dpToPx(context, config.getShadowRadius());
        cornerRadius = config.getBorderRadius();
        rectangular = config.getBorderWidth() == 0;
        hasNoTint = TextUtils.isEmpty(config.getBackgroundColor());

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        final String color = widgetStyle.getShadowColor();
        // Opacity 0.5 gives 127, because the cast truncates 127.5. Without a shadow colour the
        // paint keeps its default black and only this alpha is applied.
        final int shadowAlpha = (int) (config.getShadowOpacity() * 255);
        if (!TextUtils.isEmpty(color)) {
            fillPaint.setColor(ColorUtils.setAlphaComponent(ColorParser.parseColor(color), shadowAlpha));
        }
        fillPaint.setAlpha(shadowAlpha);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(2);

        final HandlerThread thread = engine.getExecutors().getHandlerThread("ShadowGenerationThread");
        generationHandler = new Handler(thread.getLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper(), this);

        // Blurred shadows start fully transparent and are faded in by MSG_FADE_IN once their first
        // bitmap exists.
        if (blurRadius > 0) {
            setShadowAlpha(0);
        }

        // A new Drawable starts visible, so this call counts as a change and posts MSG_CLEAR.
        // Nothing is generated until the owner makes the drawable visible again.
        setVisible(false, false);
    }

    @Nullable
    public static ShadowDrawable create(final StorytellingEngine engine,
                                        final WidgetStyle widgetStyle) {
        if (widgetStyle.isShadowEnabled()) {
            return new ShadowDrawable(engine, widgetStyle);
        } else {
            return null;
        }
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        if (rectangular && hasNoTint) {
            return;
        }
        final float offsetX = this.offsetX * scale;
        final float offsetY = this.offsetY * scale;
        copyBoundsTo(shadowBounds);
        shadowBounds.offset(offsetX, offsetY);
        // The REAL bitmap is larger than the bounds because the blur spreads outward. It is
        // centred on the offset bounds and scaled back up by the inverse of shadowBitmapScale.
        if (mode == ShadowMode.REAL) {
            if (shadowBitmap != null) {
                final float boundsWidth = shadowBounds.width();
                final float boundsHeight = shadowBounds.height();
                final float bitmapScale = shadowBitmapScale;
                final float bitmapWidth = shadowBitmap.getWidth() / bitmapScale;
                final float bitmapHeight = shadowBitmap.getHeight() / bitmapScale;
                // For example, bounds 200 x 100, bitmap scale 0.5 and a 120 x 70 bitmap give a 240
                // x 140 logical size, so left is -20 plus offsetX and top is -20 plus offsetY.
                final float left = -(bitmapWidth - boundsWidth) / 2 + offsetX;
                final float top = -(bitmapHeight - boundsHeight) / 2 + offsetY;
                canvas.save();
                canvas.translate(left, top);
                canvas.scale(1 / bitmapScale, 1 / bitmapScale);
                canvas.drawBitmap(shadowBitmap, 0, 0, bitmapPaint);
                canvas.restore();
            }
        } else if (mode == ShadowMode.FAKE) {
            if (blurRadius > 0) {
                if (shadowBitmap != null) {
                    // The destination grows by the padding createPaddedBitmap added (a 4 px radius
                    // at scale 1 gives 12 px per side), so the blurred shape lines up with the
                    // bounds. The bitmap is stretched to fit if the scale has changed since
                    // generation.
                    final float blurRadiusOffset = blurRadius * scale * SHADOW_BLUR_STEP;
                    shadowBounds.inset(-blurRadiusOffset, -blurRadiusOffset);
                    canvas.drawBitmap(shadowBitmap, null, shadowBounds, bitmapPaint);
                }
            } else {
                // Without blur, the rounded rectangle is drawn directly each frame and follows
                // scale and alpha without any generated bitmap.
                final float r = cornerRadius * scale;
                canvas.drawRoundRect(shadowBounds, r, r, fillPaint);
            }
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        // Routed through the same method the fade-in animator uses, so a running fade overrides
        // values set here.
        setShadowAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
        // Only fillPaint takes the filter. It affects the unblurred rounded rectangle and bitmaps
        // generated afterwards, not a shadow bitmap already drawn with bitmapPaint.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        super.setBounds(left, top, right, bottom);
        // Both modes size their bitmap from the bounds, so each bounds change queues a
        // regeneration.
        requestShadowUpdate();
    }

    @Override
    public boolean setVisible(final boolean visible, final boolean restart) {
        final boolean changed = super.setVisible(visible, restart);
        if (changed) {
            if (visible) {
                requestShadowUpdate();
            } else {
                clearShadow();
            }
        }
        return changed;
    }

    @Override
    public boolean handleMessage(@NonNull final Message msg) {
        // One callback serves both handlers. MSG_GENERATE and MSG_CLEAR go only to the generation
        // thread, so clearing and generating run in order on one looper. MSG_FADE_IN and MSG_DRAW
        // go only to the main thread.
        switch (msg.what) {
            case MSG_GENERATE: {
                generateShadow();
                return true;
            }
            case MSG_FADE_IN: {
                // Animates the shadow alpha from 0 to 255 through AlphaProperty on the main
                // thread.
                alphaAnimator = ObjectAnimator.ofInt(this, new AlphaProperty(), 0, 255);
                alphaAnimator.start();
                return true;
            }
            case MSG_DRAW: {
                invalidateSelf();
                return true;
            }
            case MSG_CLEAR: {
                shadowBitmap = null;
                return true;
            }
            default:
                return false;
        }
    }

    public void setContentDrawable(final Drawable content) {
        if (contentDrawable != content) {
            contentDrawable = content;
            requestShadowUpdate();
        }
    }

    public void setScale(final float scale) {
        // This only redraws and regenerates no bitmap. Until the next generation, the FAKE bitmap
        // is stretched and the REAL offsets are recomputed from the new scale.
        this.scale = scale;
        mainHandler.sendEmptyMessage(MSG_DRAW);
    }

    /**
     * Drops pending generation, fade-in and redraw messages and stops the fade. A generation
     * already running is not interrupted, and queued MSG_CLEAR messages remain.
     */
    public void cancelShadowWork() {
        mainHandler.removeMessages(MSG_FADE_IN);
        mainHandler.removeMessages(MSG_DRAW);
        generationHandler.removeMessages(MSG_GENERATE);
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    /**
     * With blur, the alpha goes straight onto bitmapPaint. Without blur, it scales the configured
     * opacity: opacity 0.5 (127) and alpha 128 give 63.
     */
    private void setShadowAlpha(final int alpha) {
        this.alpha = alpha;
        if (blurRadius > 0) {
            bitmapPaint.setAlpha(alpha);
        } else {
            final int initialAlpha = (int) (config.getShadowOpacity() * 255);
            final int shadowAlpha = (int) (initialAlpha * (alpha / 255f));
            fillPaint.setAlpha(shadowAlpha);
        }
        invalidateSelf();
    }

    private void copyBoundsTo(final RectF outBounds) {
        copyBounds(tempBounds);
        outBounds.set(tempBounds);
    }

    /**
     * Removing the pending message first collapses several requests made before the worker runs,
     * such as a burst of setBounds calls, into one generation. Visibility and a positive shadow
     * radius are both required, so a zero-radius shadow never generates a bitmap.
     */
    private void requestShadowUpdate() {
        if (isVisible() && isShadowEnabled()) {
            if (generationHandler != null) {
                generationHandler.removeMessages(MSG_GENERATE);
                generationHandler.sendEmptyMessage(MSG_GENERATE);
            }
        }
    }

    /**
     * Pending generations are dropped. MSG_CLEAR also queues behind any generation already running
     * on the same thread, so the bitmap ends cleared either way.
     */
    private void clearShadow() {
        if (isShadowEnabled()) {
            if (generationHandler != null) {
                generationHandler.removeMessages(MSG_GENERATE);
                generationHandler.sendEmptyMessage(MSG_CLEAR);
            }
        }
    }

    /**
     * Runs on the generation thread, builds a bitmap for the current mode and publishes it. If
     * nothing is built (REAL without content, or FAKE with the shadow disabled), the old bitmap
     * stays in place.
     */
    private void generateShadow() {
        Bitmap shadow = null;
        float shadowScale = 1;

        logger.debug("generateShadow -> start for {}", this);
        final long startTimestamp = System.currentTimeMillis();
        if (mode == ShadowMode.REAL) {
            if (contentDrawable != null) {
                final Rect bounds = getBounds();
                final int width = bounds.width();
                final int height = bounds.height();
                // The longest side is capped. For example, 3000 x 1500 bounds with a maximum
                // texture size of 4096 give maxSize 1024 and scale 1024 / 3000 (about 0.34),
                // producing a 1024 x 512 bitmap.
                int maxSize = Math.min(MAX_SIZE, DisplayInfo.getMaxTextureSize());
                float scale = 1;
                if (width <= height) {
                    scale = Math.min(1, maxSize / (float) height);
                } else {
                    scale = Math.min(1, maxSize / (float) width);
                }

                Bitmap resizedBitmap = createBitmap((int) (width * scale), (int) (height * scale));
                Canvas resizedBitmapCanvas = new Canvas(resizedBitmap);
                resizedBitmapCanvas.scale(scale, scale);
                shadowScale = scale;
                // The content is mutated and given this drawable's bounds before being drawn into
                // the downscaled canvas.
                Drawable mutableDrawable = contentDrawable.mutate();
                mutableDrawable.setBounds(bounds);
                mutableDrawable.draw(resizedBitmapCanvas);

                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                if (blurRadius > 0) {
                    // The blur radius is scaled with the bitmap so the blur keeps its size once
                    // draw scales the result back up.
                    final MaskFilter filter = new BlurMaskFilter(blurRadius * scale, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(filter);
                }

                final int[] offset = new int[2];
                // extractAlpha with the blur paint returns an ALPHA_8 silhouette enlarged by the
                // blur, which draw centres over the bounds.
                Bitmap extractedAlpha = resizedBitmap.extractAlpha(paint, offset);

                shadow = createBitmap(extractedAlpha.getWidth(), extractedAlpha.getHeight());
                final Canvas shadowCanvas = new Canvas(shadow);
                shadowCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Drawing the alpha bitmap with fillPaint tints the silhouette with the shadow
                // colour and opacity.
                shadowCanvas.drawBitmap(extractedAlpha, 0, 0, fillPaint);
            }
        } else if (isShadowEnabled()) {
            final Bitmap padBitmap = createPaddedBitmap();
            drawShadowShape(padBitmap);
            // Scales the bitmap so the blur radius maps to 5 px, matching the fixed RenderScript
            // radius of 5. A 10 px radius at scale 1 gives 0.5, turning a 260 px wide padded
            // bitmap into 130 px; radii below 5 px enlarge the bitmap instead.
            final float blurScale = 5 / (blurRadius * scale);
            final Bitmap blurBitmap = scaleBitmap(padBitmap, blurScale);
            final int height = blurBitmap.getHeight();
            final int width = blurBitmap.getWidth();
            int maxSize = Math.min(MAX_SIZE, DisplayInfo.getMaxTextureSize());
            float scale = 1;
            if (width <= height) {
                scale = Math.min(1, maxSize / (float) height);
            } else {
                scale = Math.min(1, maxSize / (float) width);
            }

            final Bitmap resizedBitmap = scaleBitmap(blurBitmap, scale);
            // The platform RenderScript is used from API 17; older devices use the androidx
            // support library.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                shadow = blurWithRenderScript(resizedBitmap, 5);
            } else {
                shadow = blurWithSupportRenderScript(resizedBitmap, 5);
            }
        }

        if (shadow != null) {
            // A fade-in starts only when no bitmap was shown yet: for the first shadow, or the
            // first after a clear.
            boolean firstDraw = shadowBitmap == null;
            // The scale is stored before the bitmap it belongs to.
            shadowBitmapScale = shadowScale;
            shadowBitmap = shadow;
            if (firstDraw) {
                startFadeIn();
            }
            // Invalidation is posted to the main thread instead of being called from this worker
            // thread.
            mainHandler.sendEmptyMessage(MSG_DRAW);
        }
        final long endTimestamp = System.currentTimeMillis();
        logger.debug("generateShadow duration: {} ms", endTimestamp - startTimestamp);
    }

    private Bitmap createBitmap(final int width, final int height) {
        logger.debug("createBitmap[width={}, height={}]", width, height);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private boolean isShadowEnabled() {
        // Needs both the style flag and a positive radius in dp.
        return config.isShadowEnabled() && config.getShadowRadius() > 0;
    }

    private Bitmap createPaddedBitmap() {
        final float blurRadiusOffset = blurRadius * scale * SHADOW_BLUR_STEP;
        final RectF targetBounds = new RectF();
        copyBoundsTo(targetBounds);
        // Adds twice the padding to right and bottom, then moves the rectangle to the origin.
        // Bounds of 200 x 100 with a 4 px radius at scale 1 become 224 x 124.
        targetBounds.right += 2 * blurRadiusOffset;
        targetBounds.bottom += 2 * blurRadiusOffset;
        targetBounds.offsetTo(0, 0);
        return createBitmap((int) targetBounds.width(), (int) targetBounds.height());
    }

    private void drawShadowShape(final Bitmap bitmap) {
        final float blurRadiusOffset = blurRadius * scale * SHADOW_BLUR_STEP;
        final Canvas canvas = new Canvas(bitmap);
        final RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The shape is inset by the padding so the blur has room on every side of it inside the
        // bitmap.
        bounds.inset(blurRadiusOffset, blurRadiusOffset);
        final float r = cornerRadius * scale;
        canvas.drawRoundRect(bounds, r, r, fillPaint);
    }

    @Nullable
    private Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        Matrix m = new Matrix();

        m.setScale(scale, scale);
        // Filtered scaling through a matrix; each side of the result is about its original length
        // times scale.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Nullable
    private Bitmap blurWithRenderScript(final Bitmap source, final float radius) {

        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurScript = null;
        // Any RSRuntimeException returns the unblurred source. The allocations, script and context
        // are destroyed in every case.
        Bitmap blurBitmap = source;
        try {
            rs = RenderScript.create(context);
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            input = Allocation.createFromBitmap(rs, source);
            blurScript.setRadius(radius);
            blurScript.setInput(input);

            blurBitmap = createBitmap(source.getWidth(), source.getHeight());
            output = Allocation.createFromBitmap(rs, blurBitmap);
            blurScript.forEach(output);
            output.copyTo(blurBitmap);
            rs.finish();
        } catch (RSRuntimeException e) {
            logger.warn("Error during renderscript blur: {}", e.getMessage());
            blurBitmap = source;
        } finally {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return blurBitmap;
    }

    /**
     * Same blur as blurWithRenderScript through the androidx RenderScript support library, with
     * the same unblurred fallback and cleanup.
     */
    @Nullable
    private Bitmap blurWithSupportRenderScript(@NonNull final Bitmap source, final float radius) {

        androidx.renderscript.RenderScript rs = null;
        androidx.renderscript.Allocation input = null;
        androidx.renderscript.Allocation output = null;
        androidx.renderscript.ScriptIntrinsicBlur blurScript = null;
        Bitmap blurBitmap = source;
        try {
            rs = androidx.renderscript.RenderScript.create(context);
            blurScript = androidx.renderscript.ScriptIntrinsicBlur.create(rs, androidx.renderscript.Element.U8_4(rs));
            input = androidx.renderscript.Allocation.createFromBitmap(rs, source);
            blurScript.setRadius(radius);
            blurScript.setInput(input);

            blurBitmap = createBitmap(source.getWidth(), source.getHeight());
            output = androidx.renderscript.Allocation.createFromBitmap(rs, blurBitmap);
            blurScript.forEach(output);
            output.copyTo(blurBitmap);
            rs.finish();
        } catch (androidx.renderscript.RSRuntimeException e) {
            logger.warn("Error during support renderscript blur: {}", e.getMessage());
            blurBitmap = source;
        } finally {
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return blurBitmap;
    }

    private void startFadeIn() {
        mainHandler.sendEmptyMessage(MSG_FADE_IN);
    }

    public void setMode(ShadowMode mode) {
        // No regeneration is queued here. The bitmap from the previous mode stays until bounds,
        // visibility or content change.
        this.mode = mode;
    }

    public enum ShadowMode {
        REAL,
        FAKE
    }

    /**
     * Lets ObjectAnimator drive the fade-in. get reads the stored alpha, and set goes through
     * setShadowAlpha, which updates the right paint and invalidates.
     */
    private static class AlphaProperty extends Property<ShadowDrawable, Integer> {

        AlphaProperty() {
            super(Integer.class, "AlphaProperty");
        }

        @Override
        public Integer get(final ShadowDrawable object) {
            return object.alpha;
        }

        @Override
        public void set(final ShadowDrawable object, final Integer value) {
            object.setShadowAlpha(value);
        }
    }
}
