/*
 * Immutable scroll settings for a stage or text frame, with a parser that maps the direction
 * attribute's text to one of four directions.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * How a stage or a text frame scrolls: direction, paging, bounce and scroll indicators.
 */
public class ScrollingOptions {

    public enum ScrollingDirection {
        NONE, X, Y, X_Y;

        /**
         * Matching ignores case and tries X, then Y, then X_Y; null or any other text gives NONE.
         * For example "Horizontal" gives X, "BOTH" gives X_Y and "z" gives NONE.
         */
        public static ScrollingDirection parse(String value) {
            if ("x".equalsIgnoreCase(value) || "horizontal".equalsIgnoreCase(value)) {
                return X;
            } else if ("y".equalsIgnoreCase(value) || "vertical".equalsIgnoreCase(value)) {
                return Y;
            } else if ("x_y".equalsIgnoreCase(value) || "xy".equalsIgnoreCase(value) || "both".equalsIgnoreCase(value)) {
                return X_Y;
            }
            return NONE;
        }
    }

    private final ScrollingDirection direction;

    private final boolean paginated;

    private final boolean bounceEnabled;

    private final boolean scrollIndicatorVisible;

    public ScrollingOptions(ScrollingDirection direction, boolean paginated, boolean bounceEnabled,
            boolean scrollIndicatorVisible) {
        this.direction = direction;
        this.paginated = paginated;
        this.bounceEnabled = bounceEnabled;
        this.scrollIndicatorVisible = scrollIndicatorVisible;
    }

    public ScrollingDirection getDirection() {
        return direction;
    }

    public boolean isPaginated() {
        return paginated;
    }

    public boolean isBounceEnabled() {
        return bounceEnabled;
    }

    public boolean isScrollIndicatorVisible() {
        return scrollIndicatorVisible;
    }

    /**
     * Both scroll bars follow the single indicator flag, so they are hidden or shown together.
     */
    public boolean hidesHorizontalScrollBar() {
        return !scrollIndicatorVisible;
    }

    public boolean hidesVerticalScrollBar() {
        return !scrollIndicatorVisible;
    }
}
