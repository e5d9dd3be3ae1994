/*
 * Holds one publication in the catalog: its id, ordering, current issue and subscription flags,
 * plus in-memory children (table of contents, issue thumbnails, subscriptions and properties).
 * Scalar fields round-trip through ContentValues via the second constructor and writeValues, with
 * most flags stored as 1 or 0. The child lists are neither read nor written there and must be
 * filled through the setters. toJson builds the JSON form from the scalar fields, the properties
 * and the inherited page thumbnails. compareTo orders publications by sortIndex alone.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;
import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A publication
 */
public class Publication extends BaseCatalog implements Comparable {

    private String id;

    /**
     * Ordering key for compareTo; it is boxed, but compareSortIndex unboxes it, so it must not be
     * null when publications are sorted.
     */
    private Integer sortIndex = 0;

    private String currentIssueId;

    private Integer version = 0;

    private Boolean printSubscriptionEnabled = false;

    private Boolean freeConsumable = false;

    private Integer freeConsumptionDays = 0;

    private boolean hideInNativeKiosk;

    @Override
    public int compareTo(Object another) {
        // An argument that isn't a Publication throws ClassCastException here, and a null argument
        // throws NullPointerException inside compareSortIndex.
        Publication p2 = (Publication) another;
        return compareSortIndex(p2);
    }

    private TableOfContents toc;

    private List<Issue> thumbnails;

    private List<Subscription> subscriptions;

    private List<Property2> properties;

    /**
     * A new publication gets a random UUID id and empty mutable children, so the getters return
     * non-null lists until a setter stores null.
     */
    public Publication() {
        toc = new TableOfContents();
        thumbnails = new ArrayList<Issue>();
        subscriptions = new ArrayList<Subscription>();
        properties = new ArrayList<Property2>();
        id = UUID.randomUUID().toString();
    }

    public Publication(final ContentValues values) {
        super(values);
        // Children start empty, as in the no-arg constructor; only scalar columns are restored. A
        // row without "id" leaves id null, and equals and hashCode later dereference it.
        toc = new TableOfContents();
        thumbnails = new ArrayList<Issue>();
        subscriptions = new ArrayList<Subscription>();
        properties = new ArrayList<Property2>();

        id = values.getAsString("id");
        sortIndex = ContentValuesUtil.getInt(values, "sort_index", 0);
        version = ContentValuesUtil.getInt(values, "version", 0);
        currentIssueId = values.getAsString("current_issue_id");
        printSubscriptionEnabled = ContentValuesUtil.getBoolean(values, "print_subscription_enabled", false);
        freeConsumable = ContentValuesUtil.getBoolean(values, "free_consumable", false);
        freeConsumptionDays = ContentValuesUtil.getInt(values, "free_consumption_days", 0);
        hideInNativeKiosk = ContentValuesUtil.getBoolean(values, "hide_in_native_kiosk", false);
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", id);
        values.put("sort_index", sortIndex);
        values.put("version", version);
        values.put("current_issue_id", currentIssueId);
        values.put("print_subscription_enabled", printSubscriptionEnabled ? 1 : 0);
        values.put("free_consumable", freeConsumable ? 1 : 0);
        values.put("free_consumption_days", freeConsumptionDays);
        values.put("hide_in_native_kiosk", hideInNativeKiosk);
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(final Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCurrentIssueId() {
        return currentIssueId;
    }

    public void setCurrentIssueId(final String currentIssueId) {
        this.currentIssueId = currentIssueId;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public boolean isPrintSubscriptionEnabled() {
        return printSubscriptionEnabled;
    }

    public void setPrintSubscriptionEnabled(final boolean printSubscriptionEnabled) {
        this.printSubscriptionEnabled = printSubscriptionEnabled;
    }

    public boolean isFreeConsumable() {
        return freeConsumable;
    }

    public void setFreeConsumable(final boolean freeConsumable) {
        this.freeConsumable = freeConsumable;
    }

    public void setFreeConsumptionDays(final Integer freeConsumptionDays) {
        this.freeConsumptionDays = freeConsumptionDays;
    }

    public boolean isHideInNativeKiosk() {
        return hideInNativeKiosk;
    }

    public void setHideInNativeKiosk(final boolean hideInNativeKiosk) {
        this.hideInNativeKiosk = hideInNativeKiosk;
    }

    public TableOfContents getToc() {
        return toc;
    }

    public void setToc(final TableOfContents toc) {
        this.toc = toc;
    }

    public List<Issue> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(final List<Issue> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(final List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public List<Property2> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property2> properties) {
        this.properties = properties;
    }

    /**
     * Case-insensitive match on both name and value, e.g. a property "Channel" = "TRUE" matches
     * ("channel", "true"). A null list gives false. name and value must be non-null because
     * equalsIgnoreCase is called on them.
     */
    public boolean hasProperty(final String name, final String value) {
        if (properties != null) {
            for (final Property2 property : properties) {
                if (name.equalsIgnoreCase(property.getName()) && value.equalsIgnoreCase(property.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    public JSONObject toJson() {
        try {
            final JSONObject result = new JSONObject();
            JsonObjectUtil.putString(result, "publicationId", id);
            JsonObjectUtil.putString(result, "displayName", displayName);
            JsonObjectUtil.putString(result, "displayDescription", displayDescription);
            result.put("index", sortIndex);
            // The type is CHANNEL when a property channel=true is present (ignoring case),
            // otherwise KIOSK.
            JsonObjectUtil.putString(result, "type", hasProperty("channel", "true") ? "CHANNEL" : "KIOSK");
            final JSONArray properties = new JSONArray();
            // Publication.this.properties is the field; the local JSONArray named properties
            // shadows it inside this method.
            for (int i = 0, n = Publication.this.properties.size(); i < n; i++) {
                properties.put(Publication.this.properties.get(i).toJson());
            }
            result.put("properties", properties);
            final JSONObject thumbnails = new JSONObject();
            // pages and thumbnailUrl are inherited from the superclass. Each page thumbnail
            // becomes a kind-to-URL entry, so a later thumbnail with a duplicate kind replaces an
            // earlier one.
            for (int i = 0, n = pages.size(); i < n; i++) {
                final Thumbnail pageThumbnail = pages.get(i);
                thumbnails.put(pageThumbnail.getKind(), pageThumbnail.getUrl());
            }
            // Put last, so it overwrites any page thumbnail whose kind is "default".
            thumbnails.put("default", thumbnailUrl);
            result.put("thumbnails", thumbnails);
            return result;
        } catch (final JSONException e) {
            // JSONException is checked, so it is wrapped in an unchecked exception and callers
            // need no try block.
            throw new RuntimeException("Error converting publication to json", e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        // Only scalar fields are compared; toc, thumbnails, subscriptions and properties affect
        // neither equals nor hashCode.
        final Publication that = (Publication) o;

        if (hideInNativeKiosk != that.hideInNativeKiosk) {
            return false;
        }
        // id is dereferenced without a null check, so it must be set before comparing or hashing.
        if (!id.equals(that.id)) {
            return false;
        }
        if (sortIndex != null ? !sortIndex.equals(that.sortIndex) : that.sortIndex != null) {
            return false;
        }
        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        if (currentIssueId != null ? !currentIssueId.equals(that.currentIssueId) : that.currentIssueId != null) {
            return false;
        }
        if (printSubscriptionEnabled != null ? !printSubscriptionEnabled.equals(that.printSubscriptionEnabled) : that.printSubscriptionEnabled != null) {
            return false;
        }
        if (freeConsumable != null ? !freeConsumable.equals(that.freeConsumable) : that.freeConsumable != null) {
            return false;
        }
        return !(freeConsumptionDays != null ? !freeConsumptionDays.equals(that.freeConsumptionDays) : that.freeConsumptionDays != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + (sortIndex != null ? sortIndex.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (currentIssueId != null ? currentIssueId.hashCode() : 0);
        result = 31 * result + (printSubscriptionEnabled != null ? printSubscriptionEnabled.hashCode() : 0);
        result = 31 * result + (freeConsumable != null ? freeConsumable.hashCode() : 0);
        result = 31 * result + (freeConsumptionDays != null ? freeConsumptionDays.hashCode() : 0);
        // The primitive flag contributes 1 or 0, matching the boxed fields above, which use their
        // own hash codes.
        result = 31 * result + (hideInNativeKiosk ? 1 : 0);
        return result;
    }

    /**
     * Explicit comparisons instead of subtraction keep the result to -1, 0 or 1 with no int
     * overflow; e.g. sort indexes 3 vs 5 give -1, and 5 vs 5 give 0.
     */
    public int compareSortIndex(final Publication other) {
        // Unboxing: a null sortIndex on either side throws NullPointerException.
        final int i1 = this.sortIndex;
        final int i2 = other.getSortIndex();
        if (i1 == i2) {
            return 0;
        }
        if (i1 > i2) {
            return 1;
        }
        return -1;
    }
}
