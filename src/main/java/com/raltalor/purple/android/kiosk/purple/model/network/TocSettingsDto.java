/*
 * Holds table-of-contents settings, namely whether page labels are enabled and a TocStyle, with
 * value equality over both fields.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

public class TocSettingsDto {

    protected boolean pageLabelsEnabled;

    protected TocStyle style;

    /**
     * The public no-argument constructor leaves labels disabled and style null; the protected
     * constructor sets both fields.
     */
    public TocSettingsDto() {
    }

    protected TocSettingsDto(final boolean pageLabelsEnabled, final TocStyle style) {
        this.pageLabelsEnabled = pageLabelsEnabled;
        this.style = style;
    }

    public boolean isPageLabelsEnabled() {
        return pageLabelsEnabled;
    }

    public void setPageLabelsEnabled(final boolean pageLabelsEnabled) {
        this.pageLabelsEnabled = pageLabelsEnabled;
    }

    public TocStyle getStyle() {
        return style;
    }

    public void setStyle(final TocStyle style) {
        this.style = style;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TocSettingsDto that = (TocSettingsDto) o;

        if (pageLabelsEnabled != that.pageLabelsEnabled) return false;
        // style is compared by reference, so two settings match only when they hold the same
        // TocStyle instance or both hold null.
        return style == that.style;
    }

    @Override
    public int hashCode() {
        // For example, labels enabled with a null style hash to 31 * 1 + 0 = 31.
        int result = (pageLabelsEnabled ? 1 : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }
}
