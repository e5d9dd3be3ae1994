/*
 * Shows a text frame's justified text at the size its TextWidget controller computes in onMeasure.
 * Touches reach the scrolling DocumentView only while scrolling is enabled; otherwise a finger
 * lift becomes a click for any click listener. Each scroll change writes the new offset into every
 * ContentOffsetWidget that the controller returns from initAnimations, records that output's
 * identifier and relative offset on this view, and dispatches it through the environment's widget
 * registry. A foreground drawable, when set, is painted over the whole view after the normal draw.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bluejamesbond.text.DocumentView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;

import java.util.concurrent.Executor;

/**
 * The view of a text frame: its justified text, sized by the controller, scrolling only when the frame scrolls; it keeps
 * which scrolling output and offset the reader is at.
 */
public class StorytellingTextView extends DocumentView implements WidgetView<TextFrame, TextWidget> {

    /**
     * Holds the model and decides the size; every model getter delegates to it.
     */
    private final TextWidget controller;

    private Drawable foregroundDrawable;

    /**
     * Starts false, so until setScrollingEnabled(true) is called the view ignores scroll gestures,
     * and the scroll bar switched off in the constructor stays off.
     */
    private boolean scrollingEnabled;

    private Executor measureTaskExecutor;

    /**
     * Written by onScrollChanged; when there are several outputs, only the one handled last in
     * that pass remains here.
     */
    private String currentTextScrollingOutputId;

    private float currentContentOffsetRel;

    public StorytellingTextView(Context context, TextWidget controller) {
        super(context);
        this.controller = controller;
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller returns width and height in pixels as size[0] and size[1]; passing both
        // as EXACTLY makes DocumentView take that size whatever the parent offered.
        int[] size = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is disabled keeps this view from taking over touch
        // streams from its children.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, the gesture is consumed only when a click listener exists, so the
        // later UP event still arrives here; without listeners false is returned and the parent
        // can handle the touch.
        return scrollingEnabled ? super.onTouchEvent(ev) : performClickOnUp(ev);
    }

    private boolean performClickOnUp(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && hasOnClickListeners()) {
            return performClick();
        }
        return hasOnClickListeners();
    }

    // the frame's scrolling outputs send how far the text is scrolled to the scenes listening on them
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ContentOffsetWidget output : controller.initAnimations()) {
            output.setMinOffset(0);
            // Scrollable range is child height minus view height plus vertical padding: a child of
            // 1500, a view of 500 and padding 10 + 10 give 1020, so t runs from 0 to 1020.
            output.setMaxOffset(getChildAt(0).getHeight() - getHeight() + getPaddingTop() + getPaddingBottom());
            // The absolute offset is set before computeRelOffset is called, so the relative value
            // is computed from the current scroll position.
            output.setAbsOffset(t);
            output.computeRelOffset();
            currentTextScrollingOutputId = output.getModel().getIdentifier();
            currentContentOffsetRel = output.getRelOffset();
            controller.getEnvironment().getWidgetRegistry().dispatch(output);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bounds are set on every draw, so the drawable follows any size change of the view.
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
        setVerticalScrollBarEnabled(scrollingEnabled);
    }

    /** The executor the text is measured on (the stand-in lays it out when measured, on the main thread). */
    public void setMeasureTaskExecutor(Executor measureTaskExecutor) {
        this.measureTaskExecutor = measureTaskExecutor;
    }

    public void release() {
        // Only the text is cleared; the controller, the drawable and the recorded offsets are
        // kept.
        setText("");
    }

    public String getCurrentTextScrollingOutputId() {
        return currentTextScrollingOutputId;
    }

    public void setCurrentTextScrollingOutputId(String currentTextScrollingOutputId) {
        this.currentTextScrollingOutputId = currentTextScrollingOutputId;
    }

    public float getCurrentContentOffsetRel() {
        return currentContentOffsetRel;
    }

    public void setCurrentContentOffsetRel(float currentContentOffsetRel) {
        this.currentContentOffsetRel = currentContentOffsetRel;
    }

    public TextWidget getTypedController() {
        return controller;
    }

    @Override
    public TextWidget getController() {
        return controller;
    }

    @Override
    public TextFrame getModel() {
        // Casts the controller's widget; any widget that is not a TextFrame throws
        // ClassCastException.
        return (TextFrame) controller.getWidget();
    }

    @Override
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }

    @Override
    public void setForegroundDrawable(Drawable drawable) {
        foregroundDrawable = drawable;
    }
}
