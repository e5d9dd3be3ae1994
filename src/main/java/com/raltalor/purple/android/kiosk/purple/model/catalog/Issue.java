/*
 * Models a publication issue as stored in a ContentValues row, exported as a JSON object and
 * sorted against other issues. The ContentValues constructor and writeValues use the same column
 * keys on top of BaseIssue's columns, storing the four flags as 1 or 0 and the tag and category
 * sets as single strings through StringSetConverter. toJson builds the export from these fields
 * together with inherited ones such as the sort index, publication date, pages and thumbnail URL.
 * Ordering first compares the owning publications' sort indexes and then defers to BaseIssue, so
 * the publication object has to be linked before sorting.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.google.common.base.Strings;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;
import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;
import com.raltalor.purple.android.kiosk.purple.model.StringSetConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue extends BaseIssue {

    /**
     * A random UUID for issues built in code, the stored value for loaded ones; equals and
     * hashCode call methods on it without a null check, so they throw if it is null.
     */
    protected String id;

    protected String publicationId;

    /**
     * The four flags are boxed Booleans defaulting to false; writeValues unboxes them, so a flag
     * set to null through a Boolean setter makes it throw.
     */
    protected Boolean paid = false;

    protected Boolean locked = false;

    protected Boolean contentPageShareEnabled = false;

    protected Boolean contentShareIconDisabled = false;

    /**
     * Each set is stored as one string column via StringSetConverter and exported as a JSON array
     * in the set's iteration order, which a HashSet does not fix.
     */
    protected Set<String> tags = new HashSet<>();

    protected Set<String> categories = new HashSet<>();

    protected PreviewIssue preview;

    protected String alias;

    protected String externalId;

    /**
     * Kept only in memory: neither the ContentValues constructor nor writeValues touch it, but
     * toJson exports each entry in list order.
     */
    protected List<Property2> properties = new ArrayList<>();

    /**
     * In-memory link to the owning publication that compareIssues reads; publicationId is the key
     * that gets persisted.
     */
    protected Publication publication;

    public Issue() {
        super();
        this.id = UUID.randomUUID().toString();
    }

    public Issue(final ContentValues values) {
        super(values);
        this.id = values.getAsString("id");
        this.externalId = values.getAsString("external_id");
        this.paid = ContentValuesUtil.getBoolean(values, "paid", false);
        this.locked = ContentValuesUtil.getBoolean(values, "locked", false);
        this.publicationId = values.getAsString("publication_id");
        this.alias = values.getAsString("alias");
        // The column is named forceContentPageShareEnabled, unlike the field; writeValues uses the
        // same key, so the two places must change together.
        this.contentPageShareEnabled = ContentValuesUtil.getBoolean(values,
                "forceContentPageShareEnabled", false);
        this.contentShareIconDisabled = ContentValuesUtil.getBoolean(values,
                "content_share_icon_disabled", false);
        this.tags = new StringSetConverter().toStringSet(values.getAsString("tags"));
        this.categories = new StringSetConverter().toStringSet(values.getAsString("categories"));
    }

    /**
     * Casts to BaseIssue, so comparing with any other type throws ClassCastException.
     */
    @Override
    public int compareTo(final Object obj) {
        return compareIssues((BaseIssue) obj);
    }

    @Override
    public int compareIssues(final BaseIssue otherIssue) {
        // A null other issue orders before this one, because this returns a positive value.
        if (otherIssue == null) {
            return 1;
        }
        // Publication sort indexes decide first only when both sides are Issue instances; for
        // example indexes 1 and 3 place this issue first without consulting BaseIssue. Both
        // publications must be set, or the next line throws.
        if (otherIssue instanceof Issue) {
            Issue otherIssue2 = (Issue) otherIssue;
            final int compareSections = publication.getSortIndex().compareTo(otherIssue2.getPublication().getSortIndex());
            if (compareSections != 0) {
                return compareSections;
            }
        }
        // Same publication position, or the other side is not an Issue: the BaseIssue ordering
        // decides.
        return super.compareIssues(otherIssue);
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", this.id);
        values.put("external_id", this.externalId);
        // Booleans are stored as the integers 1 and 0 in their columns.
        values.put("paid", this.paid ? 1 : 0);
        values.put("locked", this.locked ? 1 : 0);
        values.put("publication_id", this.publicationId);
        values.put("alias", this.alias);
        values.put("forceContentPageShareEnabled", this.contentPageShareEnabled ? 1 : 0);
        values.put("content_share_icon_disabled", this.contentShareIconDisabled ? 1 : 0);
        values.put("tags", new StringSetConverter().fromStringSet(this.tags));
        values.put("categories", new StringSetConverter().fromStringSet(this.categories));
    }

    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            JsonObjectUtil.putString(object, "issueId", this.id);
            JsonObjectUtil.putString(object, "publicationId", this.publicationId);
            // nullToEmpty makes the external id and alias always appear as strings, empty when
            // unset, instead of being passed on as null.
            JsonObjectUtil.putString(object, "externalIssueId", Strings.nullToEmpty(this.externalId));
            JsonObjectUtil.putString(object, "alias", Strings.nullToEmpty(this.alias));
            JsonObjectUtil.putString(object, "displayName", this.displayName);
            JsonObjectUtil.putString(object, "displayDescription", this.displayDescription);
            object.put("index", this.sortIndex);
            // The publication date is exported as epoch milliseconds and is dereferenced here, so
            // toJson throws if it is null.
            object.put("pubDate", this.publicationDate.getTime());
            object.put("contentLength", this.contentLength);
            object.put("numberOfPages", this.numberOfPages);
            object.put("comingSoon", this.comingSoon);
            // previewIssue becomes a small object with the preview's id, length and page count, or
            // is passed as null when no preview is linked.
            JSONObject preview = null;
            if (this.preview != null) {
                preview = new JSONObject();
                preview.put("id", this.preview.getIdentifier());
                preview.put("contentLength", this.preview.getContentLength());
                preview.put("numberOfPages", this.preview.getNumberOfPages());
            }
            JsonObjectUtil.putJsonObject(object, "previewIssue", preview);
            JsonObjectUtil.putString(object, "productId", this.productId);
            JSONArray propertiesArray = new JSONArray();
            final int propertiesSize = this.properties.size();
            for (int i = 0; i < propertiesSize; i++) {
                propertiesArray.put(this.properties.get(i).toJson());
            }
            object.put("properties", propertiesArray);
            JSONObject thumbnailsObject = new JSONObject();
            // Each page thumbnail is keyed by its kind, so a later page with the same kind
            // replaces an earlier one; the default key is written after the loop, so it always
            // holds thumbnailUrl.
            final int pagesSize = this.pages.size();
            for (int i = 0; i < pagesSize; i++) {
                final Thumbnail thumbnail = this.pages.get(i);
                thumbnailsObject.put(thumbnail.getKind(), thumbnail.getUrl());
            }
            thumbnailsObject.put("default", this.thumbnailUrl);
            object.put("thumbnails", thumbnailsObject);
            JSONArray tagsArray = new JSONArray();
            for (String tag : this.tags) {
                tagsArray.put(tag);
            }
            object.put("tags", tagsArray);
            JSONArray categoriesArray = new JSONArray();
            for (String category : this.categories) {
                categoriesArray.put(category);
            }
            object.put("categories", categoriesArray);
            return object;
        } catch (JSONException e) {
            throw new RuntimeException("Error converting publication to json", e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    @Override
    public boolean isPromo() {
        return paid;
    }

    public void setPaid(final boolean paid) {
        this.paid = paid;
    }

    @Override
    public boolean isAvailable() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public PreviewIssue getPreview() {
        return preview;
    }

    public void setPreview(final PreviewIssue preview) {
        this.preview = preview;
    }

    public List<Property2> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property2> properties) {
        this.properties = properties;
    }

    public Publication getPublication() {
        return publication;
    }

    public void setPublication(final Publication publication) {
        this.publication = publication;
    }

    @Override
    public String getIdentifier() {
        return getId();
    }

    /**
     * Combines the publication id and the issue id through ContentIdUtil, so both ids shape the
     * content id.
     */
    @Override
    public String getContentId() {
        return ContentIdUtil.createContentId(this.publicationId, this.id);
    }

    @Override
    public String getAlias() {
        return this.alias;
    }

    @Override
    public String getThumbnailUrl2() {
        return this.displayName;
    }

    @Override
    public void setIdentifier(final String alias) {
        this.alias = alias;
    }

    public Boolean getContentPageShareEnabled() {
        return contentPageShareEnabled;
    }

    public void setContentPageShareEnabled(final Boolean contentPageShareEnabled) {
        this.contentPageShareEnabled = contentPageShareEnabled;
    }

    public Boolean getContentShareIconDisabled() {
        return contentShareIconDisabled;
    }

    public void setContentShareIconDisabled(final Boolean contentShareIconDisabled) {
        this.contentShareIconDisabled = contentShareIconDisabled;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // After BaseIssue's fields match, every persisted field of this class is compared;
        // publication, preview and properties are not part of equality.
        if (!super.equals(o)) {
            return false;
        }

        final Issue issue = (Issue) o;

        if (!id.equals(issue.id)) {
            return false;
        }
        if (externalId != null ? !externalId.equals(issue.externalId) : issue.externalId != null) {
            return false;
        }
        if (paid != null ? !paid.equals(issue.paid) : issue.paid != null) {
            return false;
        }
        if (locked != null ? !locked.equals(issue.locked) : issue.locked != null) {
            return false;
        }
        if (publicationId != null ? !publicationId.equals(issue.publicationId) : issue.publicationId != null) {
            return false;
        }
        if (alias != null ? !alias.equals(issue.alias) : issue.alias != null) {
            return false;
        }
        if (contentPageShareEnabled != null ? !contentPageShareEnabled.equals(issue.contentPageShareEnabled)
                : issue.contentPageShareEnabled != null) {
            return false;
        }
        if (contentShareIconDisabled != null ? !contentShareIconDisabled.equals(issue.contentShareIconDisabled)
                : issue.contentShareIconDisabled != null) {
            return false;
        }

        if (tags != null ? !tags.equals(issue.tags) : issue.tags != null) {
            return false;
        }

        return categories != null ? categories.equals(issue.categories) : issue.categories == null;

    }

    @Override
    public int hashCode() {
        // Starts from BaseIssue's hash and folds in the same fields equals checks, each with
        // factor 31, so equal issues hash alike.
        int result = super.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (paid != null ? paid.hashCode() : 0);
        result = 31 * result + (locked != null ? locked.hashCode() : 0);
        result = 31 * result + (publicationId != null ? publicationId.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (contentPageShareEnabled != null ? contentPageShareEnabled.hashCode() : 0);
        result = 31 * result + (contentShareIconDisabled != null ? contentShareIconDisabled.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the id and display name.
        return String.format("Issue{mIssueId='%s', mDisplayName='%s'}", this.id, this.displayName);
    }
}
