/*
 * Renders a rectangle widget as a plain View whose look comes from its background plus an optional
 * foreground drawable painted on top in onDraw. Its size comes from the controller's
 * measureLayout, and scroll queries are answered by the controller's swipe checks. Touch handling
 * builds on the default View behavior.
 */
package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;


import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowLayerDrawable;
import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;

public class RectangleView extends View implements WidgetView<RectangleModel, RectangleController> {

    /**
     * Owner of this view, consulted for measuring, swipe checks and the model.
     */
    private final RectangleController controller;

    /**
     * Set by the controller's styling; null means nothing is painted over the view's own content.
     */
    private Drawable foregroundDrawable;

    public RectangleView(Context context, RectangleController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public AbstractWidgetController getController() {
        return getTypedController();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return controller.hasSwipeBackward(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return controller.hasSwipeForward(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller returns the width at index 0 and the height at index 1.
        int[] layout = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(layout[0], layout[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foregroundDrawable != null) {
            // Bounds are reapplied on every draw so the drawable follows size changes without a
            // separate size callback.
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The default handling runs first, and its answer is kept unless it declines the initial
        // down event.
        boolean result = super.onTouchEvent(event);
        if (!result && action == MotionEvent.ACTION_DOWN) {
            float rotation = ViewHelper.getRotation(this);
            result = (!(getAlpha() == 0f) && !(rotation == 0f));
        }
        return result;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        Drawable drawable = getBackground();
        if (drawable instanceof ShadowLayerDrawable) {
            ShadowDrawable shadow = ((ShadowLayerDrawable) drawable).getShadow();
            if (shadow != null) {
                shadow.setVisible(false, false);
            }
        }
    }

    public RectangleController getTypedController() {
        return controller;
    }

    @Override
    public RectangleModel getModel() {
        // The cast is needed because the controller exposes its widget through the generic base
        // type.
        return (RectangleModel) controller.getWidget();
    }

    @Override
    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
    }

    @Override
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }
}
