/*
 * Holds the shared descriptive text of a catalog entry (display description, display name, name,
 * locale and thumbnail URL) and moves it between fields and a ContentValues row under snake_case
 * column keys. The row constructor reads those five columns after the superclass check.
 * writeValues calls the superclass first, which clears the map, and then puts the five columns
 * back. The pages list lives only in memory: the row mapping, equals and hashCode all leave it
 * out.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCatalog extends ContentEntity {
    protected String displayDescription;
    protected String displayName;
    protected String locale;
    protected String name;
    /**
     * Starts as an empty list, so getPages returns null only if setPages was given null; setPages
     * keeps the caller's own list, so the caller's later changes show here.
     */
    protected List<Thumbnail> pages = new ArrayList();
    protected String thumbnailUrl;

    protected BaseCatalog() {
    }

    /**
     * A missing column leaves its field null, because getAsString returns null for an absent key.
     */
    protected BaseCatalog(ContentValues contentValues) {
        super(contentValues);
        this.displayDescription = contentValues.getAsString("display_description");
        this.displayName = contentValues.getAsString("display_name");
        this.name = contentValues.getAsString("name");
        this.locale = contentValues.getAsString("locale");
        this.thumbnailUrl = contentValues.getAsString("thumbnail_url");
    }

    @Override
    public void writeValues(ContentValues contentValues) {
        // Must come first: the superclass clears contentValues, so any key put before this call
        // would be lost.
        super.writeValues(contentValues);
        contentValues.put("display_description", this.displayDescription);
        contentValues.put("display_name", this.displayName);
        contentValues.put("name", this.name);
        contentValues.put("locale", this.locale);
        contentValues.put("thumbnail_url", this.thumbnailUrl);
    }

    public String getDisplayDescription() {
        return this.displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<Thumbnail> getPages() {
        return this.pages;
    }

    public void setPages(List<Thumbnail> pages) {
        this.pages = pages;
    }

    /**
     * The exact class must match, so a subclass instance is never equal to an instance of another
     * class even when all five fields match; no superclass state is compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseCatalog that = (BaseCatalog) o;
        // Each field is compared null-safely: two nulls match, and a null against a value does
        // not.
        if (this.displayDescription != null) {
            if (!this.displayDescription.equals(that.displayDescription)) {
                return false;
            }
        } else if (that.displayDescription != null) {
            return false;
        }
        if (this.displayName != null) {
            if (!this.displayName.equals(that.displayName)) {
                return false;
            }
        } else if (that.displayName != null) {
            return false;
        }
        if (this.name != null) {
            if (!this.name.equals(that.name)) {
                return false;
            }
        } else if (that.name != null) {
            return false;
        }
        if (this.locale != null) {
            if (!this.locale.equals(that.locale)) {
                return false;
            }
        } else if (that.locale != null) {
            return false;
        }
        if (this.thumbnailUrl != null) {
            z = this.thumbnailUrl.equals(that.thumbnailUrl);
        } else {
            if (that.thumbnailUrl != null) {
                z = false;
            }
        }
        return z;
    }

    /**
     * Folds the same five fields in the same order as equals, multiplying the running total by 31
     * before each addition and counting null as 0. Example: only thumbnailUrl set to "a" (hash 97)
     * gives 97, because every earlier term is 0.
     */
    @Override
    public int hashCode() {
        int result;
        int result2;
        int i = 0;
        if (this.displayDescription != null) {
            result = this.displayDescription.hashCode();
        } else {
            result = 0;
        }
        result *= 31;
        if (this.displayName != null) {
            result2 = this.displayName.hashCode();
        } else {
            result2 = 0;
        }
        result2 = (result + result2) * 31;
        if (this.name != null) {
            result = this.name.hashCode();
        } else {
            result = 0;
        }
        result = (result2 + result) * 31;
        if (this.locale != null) {
            result2 = this.locale.hashCode();
        } else {
            result2 = 0;
        }
        result2 = (result + result2) * 31;
        if (this.thumbnailUrl != null) {
            i = this.thumbnailUrl.hashCode();
        }
        return result2 + i;
    }
}
