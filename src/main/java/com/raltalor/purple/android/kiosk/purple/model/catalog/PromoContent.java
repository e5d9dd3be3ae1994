/*
 * Represents a kiosk promotional entry as a BaseIssue, persisted with only an id column beyond the
 * parent's. Its content id uses the fixed publication part Kiosk, and getDisplayName returns the
 * constant Kiosk Promo whatever name is stored.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import java.util.Date;

public class PromoContent extends BaseIssue {

    private String id;

    public PromoContent() {
        super();
        // When built in code it takes the fixed id promoContent and the current time as its
        // publication date.
        this.id = "promoContent";
        setPublicationDate(new Date());
    }

    public PromoContent(ContentValues values) {
        super(values);
        this.id = values.getAsString("id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", this.id);
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getContentId() {
        return ContentIdUtil.createContentId("Kiosk", getIdentifier());
    }

    @Override
    public String getThumbnailUrl2() {
        // Prefixes the stored display name; for example displayName Summer yields Kiosk Promo:
        // Summer.
        return String.format("%s: %s", "Kiosk Promo", this.displayName);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        final PromoContent that = (PromoContent) obj;

        // Compares BaseIssue's fields plus the id, null-safely.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String getDisplayName() {
        return "Kiosk Promo";
    }
}
