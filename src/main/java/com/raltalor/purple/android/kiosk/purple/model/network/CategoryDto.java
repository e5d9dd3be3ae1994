/*
 * A category node that forms a tree through its own list of subcategories, which can nest to any
 * depth. Both lists are created empty, have no setters, and are returned live for callers to fill.
 * id, name and thumbnailUrl are null until set.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.List;

/** A category element of kiosk.xml, with its subcategories and properties. */
public class CategoryDto {

    private String id;

    private String name;

    private String thumbnailUrl;

    /**
     * Child categories of the same type, so a walk of the tree must recurse.
     */
    private final List<CategoryDto> categories = new ArrayList<>();

    private final List<PropertyDto> properties = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public List<CategoryDto> getCategories() {
        return categories;
    }

    public List<PropertyDto> getProperties() {
        return properties;
    }
}
