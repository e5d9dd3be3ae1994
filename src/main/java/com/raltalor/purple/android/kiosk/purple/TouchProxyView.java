/*
 * View that forwards every touch it receives to a target view, first shifting the event into the
 * target's coordinates when the target sits further left. While a target is set, it stops its
 * parent from intercepting the gesture from down to up. It falls back to its own default handling
 * only when the target does not consume the event.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * This subclass redirects {@link android.view.MotionEvent}s to its target, i.e. a {@link android.view.View} specified
 * as target through {@link #setTargetView(android.view.View)}.
 */
public class TouchProxyView extends View {

    private View targetView;

    public TouchProxyView(final Context context) {
        super(context);
    }

    public TouchProxyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchProxyView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchProxyView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // With no target set, touches go through normal View handling.
        if (targetView != null) {
            // Works on a copy, so the offset below leaves the caller's event untouched.
            MotionEvent targetEvent = MotionEvent.obtain(event);

            ViewParent parent = getParent();
            if (parent != null) {
                // Blocking interception on down keeps a scrolling parent from taking over the
                // gesture, and up lifts the block; other actions leave the setting as it is.
                switch (androidx.core.view.MotionEventCompat.getActionMasked(targetEvent)) {
                case MotionEvent.ACTION_DOWN:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }

            // Shifts x by this view's left edge when the target lies left of it: with this view at
            // left 200 and the target at 0, a touch at x 10 reaches the target at 210.
            int offset = getLeft();
            if (targetView.getLeft() < offset) {
                targetEvent.offsetLocation(offset, 0);
            }

            if (targetView.dispatchTouchEvent(targetEvent)) {
                return true;
            }
        }

        // Reached when no target is set or the target declines the event; the original event is
        // then handled as a plain view.
        return super.dispatchTouchEvent(event);
    }

    public void setTargetView(final View targetView) {
        this.targetView = targetView;
    }

    public View getTargetView() {
        return targetView;
    }

}
