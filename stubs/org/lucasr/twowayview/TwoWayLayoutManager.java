// Stands in for TwoWayView's TwoWayLayoutManager (org.lucasr.twowayview), absent from twowayview 0.1.4, the only
// version served: a layout manager of the widget package, and the orientation it lays items out in.
package org.lucasr.twowayview;

/**
 * Only a marker interface here, unlike TwoWayView, where this is the abstract layout manager class
 * itself.
 */
public interface TwoWayLayoutManager {

    enum Orientation { HORIZONTAL, VERTICAL }
}
