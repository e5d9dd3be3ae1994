/*
 * A node in a category tree. Its flat fields (id, name, thumbnail URL, parent id) map to a
 * ContentValues row, while the child categories and name/value properties live only in memory and
 * are written out by toJson as one nested JSON object. The row constructor reads the four columns
 * directly. Equality and hashing cover all six fields and recurse through the subcategory list.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends ContentEntity {
    /**
     * Both lists start empty, so toJson can take their sizes without a null check; the setters
     * keep the caller's list as it is.
     */
    private List<Property2> properties = new ArrayList();
    private List<Category> subcategories = new ArrayList();

    private String identifier;
    private String name;
    private String parentId;
    private String thumbnailUrl;

    public Category() {
    }

    public Category(ContentValues contentValues) {
        this.identifier = contentValues.getAsString("id");
        this.name = contentValues.getAsString("name");
        this.thumbnailUrl = contentValues.getAsString("thumbnail_url");
        this.parentId = contentValues.getAsString("parent_id");
    }

    @Override
    public void writeValues(ContentValues contentValues) {
        // super clears the map first, so only these four columns end up in it; subcategories and
        // properties are not written to the row.
        super.writeValues(contentValues);
        contentValues.put("id", this.identifier);
        contentValues.put("name", this.name);
        contentValues.put("thumbnail_url", this.thumbnailUrl);
        contentValues.put("parent_id", this.parentId);
    }

    /**
     * Builds the object recursively: each subcategory's own toJson becomes one element of the
     * "categories" array, so a child that has children of its own produces an array nested inside
     * an array. The thumbnail key is thumbnailURL here but thumbnail_url in the row.
     */
    public JSONObject toJson() throws JSONException {
        int i;
        JSONObject jo = new JSONObject();
        JsonObjectUtil.putString(jo, "id", this.identifier);
        JsonObjectUtil.putString(jo, "name", this.name);
        JsonObjectUtil.putString(jo, "thumbnailURL", this.thumbnailUrl);
        JSONArray categoriesArray = new JSONArray();
        int count = this.subcategories.size();
        for (i = 0; i < count; i++) {
            categoriesArray.put(((Category) this.subcategories.get(i)).toJson());
        }
        // Both "categories" and "properties" are always present: an empty array or an empty object
        // when there are no children or properties.
        jo.put("categories", categoriesArray);
        // Properties become keys of a single object, not an array, so when two properties share a
        // name JSONObject.put keeps the later value. Example: [(color, red), (color, blue)] gives
        // {"color":"blue"}.
        JSONObject propertiesJson = new JSONObject();
        count = this.properties.size();
        for (i = 0; i < count; i++) {
            Property2 property = (Property2) this.properties.get(i);
            propertiesJson.put(property.getName(), property.getValue());
        }
        jo.put("properties", propertiesJson);
        return jo;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<Category> getSubcategories() {
        return this.subcategories;
    }

    public void setSubcategories(List<Category> subcategories) {
        this.subcategories = subcategories;
    }

    public List<Property2> getProperties() {
        return this.properties;
    }

    public void setProperties(List<Property2> properties) {
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Category category = (Category) o;
        if (!this.identifier.equals(category.identifier)) {
            return false;
        }
        if (this.name != null) {
            if (!this.name.equals(category.name)) {
                return false;
            }
        } else if (category.name != null) {
            return false;
        }
        if (this.thumbnailUrl != null) {
            if (!this.thumbnailUrl.equals(category.thumbnailUrl)) {
                return false;
            }
        } else if (category.thumbnailUrl != null) {
            return false;
        }
        if (this.parentId != null) {
            if (!this.parentId.equals(category.parentId)) {
                return false;
            }
        } else if (category.parentId != null) {
            return false;
        }
        // List.equals compares element by element, so this recurses through the whole subcategory
        // tree and needs the children in the same order.
        if (this.subcategories != null) {
            if (!this.subcategories.equals(category.subcategories)) {
                return false;
            }
        } else if (category.subcategories != null) {
            return false;
        }
        if (this.properties != null) {
            z = this.properties.equals(category.properties);
        } else if (category.properties != null) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        // Folds the fields in equals order, multiplying by 31 each time, and int overflow wraps.
        // Example: identifier "a" (97), other strings null and both lists empty (hash 1 each)
        // gives 3007, then 93217, 2889727 and 89581537; (89581537+1)*31 wraps to -1517939618, and
        // adding 1 returns -1517939617.
        int result2 = this.identifier.hashCode() * 31;
        if (this.name != null) {
            result = this.name.hashCode();
        } else {
            result = 0;
        }
        result = (result2 + result) * 31;
        if (this.thumbnailUrl != null) {
            result2 = this.thumbnailUrl.hashCode();
        } else {
            result2 = 0;
        }
        result = (result + result2) * 31;
        if (this.parentId != null) {
            result2 = this.parentId.hashCode();
        } else {
            result2 = 0;
        }
        result2 = (result + result2) * 31;
        if (this.subcategories != null) {
            result = this.subcategories.hashCode();
        } else {
            result = 0;
        }
        result = (result2 + result) * 31;
        if (this.properties != null) {
            i = this.properties.hashCode();
        }
        return result + i;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so nested categories appear recursively
        // inside the output.
        return String.format("Category{mId='%s', mName='%s', mThumbnailURL='%s', mParentId='%s', mCategories=%s, mProperties=%s}", new Object[]{this.identifier, this.name, this.thumbnailUrl, this.parentId, this.subcategories, this.properties});
    }
}
