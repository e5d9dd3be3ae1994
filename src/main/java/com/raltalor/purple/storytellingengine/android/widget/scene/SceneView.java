/*
 * Hosts a scene's child widget views and, when the engine's resize option is on, adjusts their
 * vertical layout. For each fixed WidgetView child, measuring and layout both compute the gap
 * between its measured height and its model height times the scene scale. Measuring adds the
 * summed gaps to the scene's own height, and layout pushes each child down by the gaps of the
 * children above it. Drawing adds a foreground drawable over the children and, in debug mode, a
 * red guide line on text children.
 */
package com.raltalor.purple.storytellingengine.android.widget.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.util.ViewHelper;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupView;
import com.raltalor.purple.storytellingengine.android.widget.text.StorytellingTextView;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrame;

import java.io.Serializable;
import java.util.Comparator;

public class SceneView extends WidgetContainerView implements WidgetView<SceneModel, SceneController> {

    /**
     * Reused for every child in onLayout instead of allocating a Rect per child; it is reset
     * before each use because layoutChild writes its result into it.
     */
    private final Rect bounds = new Rect();

    private final SceneController controller;

    private Drawable foregroundDrawable;

    public SceneView(Context context, SceneController controller) {
        super(context, controller);
        this.controller = controller;
        setClipChildren(false);
    }

    @Override
    public AbstractWidgetController getController() {
        return getTypedController();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // An empty rectangle is passed to the controller on every visibility change, whatever the
        // new value.
        controller.onVisibleRect(new Rect());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightCorrection = 0;
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            WidgetLayoutParams layoutParams = (WidgetLayoutParams) view.getLayoutParams();
            int visibility = view.getVisibility();
            if (visibility == GONE) {
                continue;
            }
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Children are measured AT_MOST the scene's spec sizes, so they may end up smaller
            // than the scene.
            int widthMeasureSpecWrapContent = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int heightMeasureSpecWrapContent = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);

            boolean resize = controller.getEnvironment().getConfig().isResizeEnabled();
            boolean scaleReset = controller.getPreviousScale() != 1f && controller.getScale() == 1f;
            // When resizing and the scale has just returned to 1, text views keep their previous
            // measurement instead of being measured again.
            boolean skipMeasure = resize && scaleReset && (view instanceof StorytellingTextView);
            if (!skipMeasure) {
                view.measure(widthMeasureSpecWrapContent, heightMeasureSpecWrapContent);
            }
            if (resize && view instanceof WidgetView && layoutParams.fixed) {
                // Example: a model height of 100 at scale 1.5 expects 150, so a measured 180 adds
                // 30 and a measured 140 subtracts 10.
                int expectedHeight = (int) (((WidgetView) view).getModel().getHeight() * controller.getScale());
                int diff = view.getMeasuredHeight() - expectedHeight;
                heightCorrection += diff;
            }
        }
        int[] layout = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        // The controller gives the base size, and the summed height gap grows or shrinks it.
        setMeasuredDimension(layout[0], layout[1] + heightCorrection);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean rc = super.drawChild(canvas, child, drawingTime);

        if (controller.getEnvironment().getConfig().isDebugMode()) {
            if (child instanceof StorytellingTextView) {
                StorytellingTextView textView = (StorytellingTextView) child;
                if (!textView.getModel().getText().isEmpty()) {
                    // The line is offset from the child's top by its height times the frame's line
                    // spacing.
                    float correction = child.getHeight() * ((TextFrame) textView.getTypedController().getWidget()).getLineSpacing();

                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.RED);
                    textPaint.setStrokeWidth(3);

                    canvas.drawLine(child.getX(), child.getY() + correction, child.getX() + child.getWidth(), child.getY() + correction, textPaint);
                }
            }
        }

        return rc;
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw puts the foreground above the children as well as the
        // background.
        super.draw(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean boundsChanged, int left, int top, int right, int bottom) {
        int heightCorrection = 0;
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            bounds.set(left, top, right, bottom);
            // Popups that are not in fullscreen mode get the scene's full rectangle instead of a
            // position from layoutChild.
            boolean skipPositionChange = (view instanceof PopupView) && ((PopupView) view).getModel().getFullscreenMode() == FullscreenMode.OFF;
            if (skipPositionChange) {
                view.layout(left, top, right, bottom);
            } else {
                layoutChild(view, bounds);
                view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
        boolean resize = controller.getEnvironment().getConfig().isResizeEnabled();
        if (resize) {
            // children are shifted from top to bottom by the accumulated height difference
            for (View view : ViewHelper.getSortedChildren(this, ViewTopComparator.INSTANCE)) {
                WidgetLayoutParams layoutParams = (WidgetLayoutParams) view.getLayoutParams();
                // Each child moves by the gaps of the children sorted above it, not by its own.
                // For example, if the top child is fixed with a gap of 30, every lower child moves
                // down 30. GONE children are shifted too but add no gap.
                view.layout(view.getLeft(), view.getTop() + heightCorrection, view.getRight(), view.getBottom() + heightCorrection);

                if (view instanceof WidgetView && layoutParams.fixed && view.getVisibility() != GONE) {
                    WidgetView widget = (WidgetView) view;
                    int heightMeasured = view.getMeasuredHeight();
                    int heightDirective = widget.getModel().getHeight();
                    int expectedHeight = (int) (heightDirective * controller.getScale());
                    int diff = heightMeasured - expectedHeight;
                    heightCorrection += diff;
                }
            }
        }
    }

    public SceneController getTypedController() {
        return controller;
    }

    @Override
    public SceneModel getModel() {
        return (SceneModel) controller.getWidget();
    }

    @Override
    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
    }

    @Override
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }

    @Override
    public boolean isOpaque() {
        // Tells the framework this view fully covers its bounds, so content behind it need not be
        // drawn.
        return true;
    }

    /**
     * Orders views by top edge in ascending order; views with equal tops compare as 0.
     */
    private static class ViewTopComparator implements Comparator, Serializable {

        private static final long serialVersionUID = -9206769628355170950L;

        /**
         * Holds no state, so one shared instance serves every sort.
         */
        public static final ViewTopComparator INSTANCE = new ViewTopComparator();

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTops((View) lhs, (View) rhs);
        }

        public int compareTops(View lhs, View rhs) {
            if (lhs.getTop() < rhs.getTop()) {
                return -1;
            } else if (lhs.getTop() == rhs.getTop()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
