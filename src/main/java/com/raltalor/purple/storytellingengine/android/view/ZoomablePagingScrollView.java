/*
 * Scrolls and zooms one child, which this view measures without limits. Drags move the scroll
 * position, pinches scale the child from its top-left corner within the min and max factors, and
 * lifting the finger snaps to the nearest page when pagination is on. Every move goes through
 * setScrollPosition, which clamps to the scaled content size. An initial position is applied at
 * layout, once sizes are known.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container scrolling its one child in either direction, page by page when paginated, and zooming it with two
 * fingers when zoomable.
 */
public class ZoomablePagingScrollView extends FrameLayout {

    private final GestureDetector gestures;

    private final ScaleGestureDetector scaleGestures;

    private boolean scaleEnabled;

    private float minScaleFactor = 1f;

    private float maxScaleFactor = 1f;

    /**
     * Starts at 1 with both limits at 1, so pinching changes nothing until the max factor is
     * raised.
     */
    private float scaleFactor = 1f;

    private boolean verticalScrollingEnabled;

    private boolean horizontalScrollingEnabled;

    private boolean paginationEnabled;

    private int pageWidth;

    private int pageHeight;

    private int initialScrollX;

    private int initialScrollY;

    public ZoomablePagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so adding them
                // moves the content with the finger; an axis that is not enabled keeps its scroll.
                setScrollPosition(getScrollX() + (horizontalScrollingEnabled ? (int) distanceX : 0),
                        getScrollY() + (verticalScrollingEnabled ? (int) distanceY : 0));
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The gesture's factor multiplies the current one and the result is clamped: at
                // 2.5 with limits 1 and 3, a factor of 1.4 gives 3.5 and so 3. Expects a child at
                // index 0.
                scaleFactor = Math.max(minScaleFactor, Math.min(maxScaleFactor, scaleFactor * detector.getScaleFactor()));
                View child = getChildAt(0);
                child.setPivotX(0f);
                child.setPivotY(0f);
                child.setScaleX(scaleFactor);
                child.setScaleY(scaleFactor);
                // Re-clamps the current scroll against the new content size, pulling it back in
                // when zooming out shrinks the content.
                setScrollPosition(getScrollX(), getScrollY());
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applied after layout because the view and child sizes are zero before it, and clamping
        // would give 0. The values are cleared so later layouts don't jump back.
        if (initialScrollX != 0 || initialScrollY != 0) {
            setScrollPosition(initialScrollX, initialScrollY);
            initialScrollX = 0;
            initialScrollY = 0;
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // the content keeps its own size: it may be larger than this view
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // Explicit sizes in the layout params become exact, while wrap or match leave the child
        // unbounded; used space and margins are not subtracted.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.height));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With zoom on, multi-finger touches are taken from the children so the pinch reaches this
        // view. Otherwise ViewGroup's default leaves touches to the children first.
        return (scaleEnabled && ev.getPointerCount() > 1) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleGestures.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        if (paginationEnabled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Rounds to the nearest page: a page width of 1000 and a scroll of 1600 give column 2,
            // which is scroll 2000 before clamping. max(1, ...) avoids dividing by zero, and a
            // zero page size snaps that axis to 0.
            setPagingPosition(Math.round((float) getScrollX() / Math.max(1, pageWidth)),
                    Math.round((float) getScrollY() / Math.max(1, pageHeight)));
        }
        return true;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        this.minScaleFactor = minScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = maxScaleFactor;
    }

    public void setVerticalScrollingEnabled(boolean enabled) {
        verticalScrollingEnabled = enabled;
    }

    public void setHorizontalScrollingEnabled(boolean enabled) {
        horizontalScrollingEnabled = enabled;
    }

    public void setPaginationEnabled(boolean enabled) {
        paginationEnabled = enabled;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setInitialScrollX(int initialScrollX) {
        this.initialScrollX = initialScrollX;
    }

    public void setInitialScrollY(int initialScrollY) {
        this.initialScrollY = initialScrollY;
    }

    public int getContentViewWidth() {
        View child = getChildAt(0);
        return child == null ? 0 : (int) (child.getWidth() * scaleFactor);
    }

    public int getContentViewHeight() {
        View child = getChildAt(0);
        return child == null ? 0 : (int) (child.getHeight() * scaleFactor);
    }

    /** Scrolls to the position, kept inside the content. */
    public void setScrollPosition(int x, int y) {
        // The upper bound is the scaled content size minus this view's size. Content 3000 wide in
        // a view 1000 wide allows 0 to 2000, and content narrower than the view pins the axis at
        // 0.
        scrollTo(Math.max(0, Math.min(x, getContentViewWidth() - getWidth())),
                Math.max(0, Math.min(y, getContentViewHeight() - getHeight())));
    }

    public void setPagingPosition(int column, int row) {
        setScrollPosition(column * pageWidth, row * pageHeight);
    }

    public long getPagingColumn() {
        // Integer division floors, so a position between pages reports the lower page; a zero page
        // size gives 0.
        return pageWidth == 0 ? 0 : getScrollX() / pageWidth;
    }

    public long getPagingRow() {
        return pageHeight == 0 ? 0 : getScrollY() / pageHeight;
    }
}
