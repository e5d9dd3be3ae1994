/*
 * Holds display settings for a publication's table of contents: whether page labels show and which
 * TocStyle to use, keyed by publicationId. The settings round-trip through ContentValues, with the
 * label flag stored as 1 or 0 and the style as the string from getStyle. equals and hashCode cover
 * just these three fields.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import java.util.UUID;

/**
 * Table of Contents for a {@link Publication}
 */
public class TableOfContents extends ContentEntity {

    /**
     * Together with the next field, the defaults are labels shown with the SMALL style.
     */
    private Boolean pageLabelsEnabled = true;

    private TocStyle style = TocStyle.SMALL;

    private String publicationId;

    /**
     * publicationId gets a random UUID until setPublicationId links it to a publication;
     * Publication's constructors each create one of these.
     */
    public TableOfContents() {
        this.publicationId = UUID.randomUUID().toString();
    }

    public TableOfContents(final ContentValues values) {
        super();
        // true is passed as the default, matching the field's initial value.
        pageLabelsEnabled = ContentValuesUtil.getBoolean(values, "page_labels_enabled", true);
        style = TocStyle.fromValue(values.getAsString("style"));
        publicationId = values.getAsString("publication_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("page_labels_enabled", pageLabelsEnabled ? 1 : 0);
        // style must be non-null, since getStyle is called on it.
        values.put("style", style.getStyle());
        values.put("publication_id", publicationId);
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

    public void setPublicationId(final String publicationId) {
        this.publicationId = publicationId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final TableOfContents that = (TableOfContents) o;

        // publicationId is dereferenced without a guard, so it must be non-null for both equals
        // and hashCode.
        if (!publicationId.equals(that.publicationId)) {
            return false;
        }
        if (pageLabelsEnabled != null ? !pageLabelsEnabled.equals(that.pageLabelsEnabled) : that.pageLabelsEnabled != null) {
            return false;
        }
        return style == that.style;
    }

    @Override
    public int hashCode() {
        int result = publicationId.hashCode();
        result = 31 * result + (pageLabelsEnabled != null ? pageLabelsEnabled.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }
}
