// Stands in for TwoWayView's StaggeredGridLayoutManager (org.lucasr.twowayview.widget), absent from twowayview
// 0.1.4, the only version served: RecyclerView's staggered grid with a span in the items' LayoutParams; as that grid
// has no partial spans, an item spanning more than one lane takes the whole row.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class StaggeredGridLayoutManager extends androidx.recyclerview.widget.StaggeredGridLayoutManager
        implements TwoWayLayoutManager {

    public StaggeredGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation == Orientation.VERTICAL ? numColumns : numRows,
                orientation == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(super.generateLayoutParams(lp));
    }

    // RecyclerView checks an item's LayoutParams after binding it, before laying it out: the span set on binding
    // is read here.
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!(lp instanceof LayoutParams)) {
            return false;
        }
        ((LayoutParams) lp).setFullSpan(((LayoutParams) lp).span > 1);
        return true;
    }

    public static class LayoutParams extends androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams {

        public int span;

        LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
