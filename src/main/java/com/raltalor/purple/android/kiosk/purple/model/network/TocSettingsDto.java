package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

public class TocSettingsDto {

    protected boolean tocEnabled;

    protected TocStyle style;

    public TocSettingsDto() {
    }

    protected TocSettingsDto(final boolean tocEnabled, final TocStyle style) {
        this.tocEnabled = tocEnabled;
        this.style = style;
    }

    public boolean isTocEnabled() {
        return tocEnabled;
    }

    public void setTocEnabled(final boolean tocEnabled) {
        this.tocEnabled = tocEnabled;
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

        if (tocEnabled != that.tocEnabled) return false;
        return style == that.style;
    }

    @Override
    public int hashCode() {
        int result = (tocEnabled ? 1 : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }
}
