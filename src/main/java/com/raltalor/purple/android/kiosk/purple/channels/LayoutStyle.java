package com.raltalor.purple.android.kiosk.purple.channels;

/**
 * How the channel feed shows its pager: previous/next arrows, and the page indicator and where it stands
 * ("left", "center" or "right").
 */
public class LayoutStyle {

    public final boolean showArrows;
    public final boolean showIndicator;
    public final String indicatorPosition;

    /**
     * indicatorPosition is stored as given, without checking it against the three named positions.
     */
    public LayoutStyle(boolean showArrows, boolean showIndicator, String indicatorPosition) {
        this.showArrows = showArrows;
        this.showIndicator = showIndicator;
        this.indicatorPosition = indicatorPosition;
    }
}
