/*
 * Maps table-of-contents style strings to the SMALL and LARGE constants; fromValue matches
 * case-insensitively and throws IllegalArgumentException carrying the unmatched string.
 */
package com.raltalor.purple.android.kiosk.purple.model;

public enum TocStyle {
    SMALL("small"),
    LARGE("large");

    public static TocStyle fromValue(String style) {
        for (TocStyle value : TocStyle.values()) {
            if (value.mStyle.equalsIgnoreCase(style)) {
                return value;
            }
        }
        // Reached for null or any unknown style, so callers must pass one of the two known values.
        throw new IllegalArgumentException(style);
    }

    private final String mStyle;

    private TocStyle(String style) {
        mStyle = style;
    }

    public String getStyle() {
        return mStyle;
    }

    @Override
    public String toString() {
        return String.format(
                "TocStyle{" +
                        "mStyle='%s'" +
                        '}',
                mStyle
        );
    }
}
