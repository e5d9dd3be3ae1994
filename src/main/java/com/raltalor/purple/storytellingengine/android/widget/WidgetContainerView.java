/*
 * Lays out the child views of a container widget. onMeasure measures each visible child with at
 * most the container's own size, then takes the container's size from the controller's
 * measureLayout. onLayout passes each visible child to layoutChild, which turns the child's grid
 * position into pixels using the controller's scale. Children whose params aren't
 * WidgetLayoutParams get replacement params from generateLayoutParams, with grid position 0,0.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of a container widget (scene, popup): it places each child view at its widget's position
 * ({@link WidgetLayoutParams} grid position) times the container's scale.
 */
public class WidgetContainerView extends ViewGroup {

    private final AbstractWidgetController<? extends Widget, ? extends View> controller;

    /**
     * One rectangle is reused for every child. onLayout resets it to this view's bounds before
     * each layoutChild call, because layoutChild overwrites it.
     */
    private final Rect frame = new Rect();

    public WidgetContainerView(Context context, AbstractWidgetController<? extends Widget, ? extends View> controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the container's size lets a child take its own size, up to the container's,
        // whatever mode the container itself was given.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        // The controller decides the container's own size; the array holds width first, then
        // height.
        int[] size = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                frame.set(left, top, right, bottom);
                layoutChild(child, frame);
                child.layout(frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }

    /**
     * Sets the frame (in this view's coordinates) of the child; on entry it holds this view's bounds in its parent.
     */
    protected void layoutChild(View child, Rect frame) {
        LayoutParams params = child.getLayoutParams();
        if (params.width == LayoutParams.MATCH_PARENT || !(params instanceof WidgetLayoutParams)) {
            // A full-size child gets the container's whole area starting at 0,0, since child
            // coordinates are relative to this view.
            frame.set(0, 0, frame.width(), frame.height());
        } else {
            float scale = controller.getScale();
            WidgetLayoutParams widgetParams = (WidgetLayoutParams) params;
            // Example: gridX 100 at scale 1.5 gives x 150. Fractions are cut off, so 101 at 1.5
            // gives 151.
            int x = (int) (widgetParams.gridX * scale);
            int y = (int) (widgetParams.gridY * scale);
            frame.set(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof WidgetLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new WidgetLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        // Keeps the width and height of the foreign params, but places the child at grid 0,0, its
        // top-left corner.
        return new WidgetLayoutParams(params.width, params.height, 0, 0);
    }
}
