/*
 * An abstract, mutable bean holding the display texts and images of an item. All String fields are
 * null until set. The thumbnails list is created empty, has no setter, and is returned live, so
 * callers add to it through getThumbnails(). thumbnailUrl is a separate single value kept next to
 * that list.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.List;

/** The displayData part of a kiosk.xml element, with its thumbnails. */
public abstract class DisplayDataDto {

    private String name;

    private String displayName;

    private String displayDescription;

    private String locale;

    private String thumbnailUrl;

    /**
     * Returned live: changes made through the getter change this object.
     */
    private final List<ThumbnailDto> thumbnails = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(final String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<ThumbnailDto> getThumbnails() {
        return thumbnails;
    }
}
