package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.commons.view.HackyRecyclerView;

/**
 * This subclass of {@link com.raltalor.purple.android.commons.view.HackyRecyclerView} overrides
 * {@link #canScrollVertically(int)} to add special behaviour needed by kiosk.
 * <p/>
 * Scrolling up is also reported as possible while the top child is partly scrolled out of view.
 */
public class KioskIssuesRecyclerView extends HackyRecyclerView {

    public KioskIssuesRecyclerView(final Context context) {
        this(context, null);
    }

    public KioskIssuesRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KioskIssuesRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(final int direction) {
        // We need to allow scrolling up, if the top item
        // is not entirely visible. The top item might not be entirely visible,
        // if it, e.g., is a header.

        if (direction < 1) {
            // Directions below 1 take this path: negative values, which mean up, and also zero.
            final boolean originalResult = super.canScrollVertically(direction);
            // Null when there are no children, and then the extra check yields false.
            final View child = getChildAt(0);
            // A negative top means the first child extends above the list's top edge. For example,
            // top -40 is a header scrolled 40 px out of view, so scrolling up stays possible.
            final boolean topChildAtLeastPartlyVisible = (child != null) && (child.getTop() < 0);

            final boolean result = originalResult || topChildAtLeastPartlyVisible;

            return result;

        } else {
            return super.canScrollVertically(direction);
        }
    }

    /**
     * Gets the first visible position of the {@link RecyclerView} based on the {@link RecyclerView#getLayoutManager()}.
     * Only {@link LinearLayoutManager} subclasses are supported currently.
     *
     * @return the first visible position of the {@link RecyclerView} or {@link RecyclerView#NO_POSITION} if the {@link RecyclerView} has no supported LayoutManager assigned
     */
    public int findFirstVisiblePosition() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // LinearLayoutManager itself returns NO_POSITION when there are no items.
            return linearLayoutManager.findFirstVisibleItemPosition();
        } else {
            return NO_POSITION;
        }
    }

    /**
     * Returns {@code true}, if RecyclerView is scrolled to top.
     *
     * @return {@code true}, if RecyclerView is scrolled to top.
     */
    public boolean isAtTop() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // False when the list is empty or item 0 is only partly shown, for example a header
            // partly scrolled off.
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }
        return false;
    }

}
