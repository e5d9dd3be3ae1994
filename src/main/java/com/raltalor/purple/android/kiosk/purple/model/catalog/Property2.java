/*
 * Holds one name and value pair attached to a catalog item, with string columns for the issue,
 * publication, subscription and category it may belong to. The ContentValues constructor and
 * writeValues persist the id, the pair and those four keys on top of ContentEntity's columns. The
 * linked Issue, Publication, Subscription and Category objects are set only in memory, and nothing
 * in this class reads them. toJson exports just the name and value, which Issue.toJson collects
 * into its properties array.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Property2 extends ContentEntity {

    private String id;

    private String name;

    private String value;

    private String issueId;

    private String publicationId;

    private String subscriptionId;

    private String categoryId;

    private Issue issue;

    private Publication section;

    private Subscription page;

    private Category asset;

    /**
     * Gets a random UUID; equals and hashCode call methods on id without a null check, so a loaded
     * row needs a non-null id column.
     */
    public Property2() {
        id = UUID.randomUUID().toString();
    }

    /**
     * Each field takes its own column as getAsString returns it, after the ContentEntity
     * constructor has run.
     */
    public Property2(ContentValues values) {
        super(values);
        this.id = values.getAsString("id");
        this.name = values.getAsString("name");
        this.value = values.getAsString("value");
        this.issueId = values.getAsString("issue_id");
        this.publicationId = values.getAsString("publication_id");
        this.subscriptionId = values.getAsString("subscription_id");
        this.categoryId = values.getAsString("category_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        // The parent columns go in first, then the same seven keys the ContentValues constructor
        // reads.
        super.writeValues(values);
        values.put("id", this.id);
        values.put("name", this.name);
        values.put("value", this.value);
        values.put("issue_id", this.issueId);
        values.put("publication_id", this.publicationId);
        values.put("subscription_id", this.subscriptionId);
        values.put("category_id", this.categoryId);
    }

    /**
     * Only name and value are exported; the id and owner keys stay out of the JSON.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();

        JsonObjectUtil.putString(object, "name", this.name);
        JsonObjectUtil.putString(object, "value", this.value);

        return object;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setIssueId(final String issueId) {
        this.issueId = issueId;
    }

    public void setPublicationId(final String publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * The parameter named pageId feeds subscriptionId, alongside the page field that holds a
     * Subscription.
     */
    public void setSubscriptionId(final String pageId) {
        this.subscriptionId = pageId;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    public void setSection(final Publication section) {
        this.section = section;
    }

    public void setPage(final Subscription page) {
        this.page = page;
    }

    public void setAsset(final Category asset) {
        this.asset = asset;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Property2 property2 = (Property2) obj;

        // Compares id and every other persisted column of this class but not the linked objects;
        // ContentEntity state is not compared here.
        if (!id.equals(property2.id)) {
            return false;
        }
        if (name != null ? !name.equals(property2.name) : property2.name != null) {
            return false;
        }
        if (value != null ? !value.equals(property2.value) : property2.value != null) {
            return false;
        }
        if (issueId != null ? !issueId.equals(property2.issueId) : property2.issueId != null) {
            return false;
        }
        if (publicationId != null ? !publicationId.equals(property2.publicationId) : property2.publicationId != null) {
            return false;
        }
        if (subscriptionId != null ? !subscriptionId.equals(property2.subscriptionId) : property2.subscriptionId != null) {
            return false;
        }
        return categoryId != null ? categoryId.equals(property2.categoryId) : property2.categoryId == null;

    }

    @Override
    public int hashCode() {
        // The hash starts from id and folds in the same six other columns as equals, each with
        // factor 31.
        int result = id.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (issueId != null ? issueId.hashCode() : 0);
        result = 31 * result + (publicationId != null ? publicationId.hashCode() : 0);
        result = 31 * result + (subscriptionId != null ? subscriptionId.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every persisted column; unset ones print as null.
        return String.format("Property{mId='%s', mName='%s', mValue='%s', mIssueId='%s', mPublicationId='%s', " +
                "mSubscriptionId='%s', mCategoryId='%s'}", this.id, this.name, this.value, this.issueId, this.publicationId, this.subscriptionId, this.categoryId);
    }
}
