// Stands in for TwoWayView's widget (org.lucasr.twowayview.widget.TwoWayView), absent from twowayview 0.1.4, the
// only version served: a RecyclerView, laid out by the layout manager its user sets.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TwoWayView extends RecyclerView {

    /**
     * Reads no layout manager from attrs, unlike TwoWayView, which can build one from an XML
     * attribute.
     */
    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
