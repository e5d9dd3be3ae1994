/*
 * Models a subscription product for one publication: its period, visibility, sort position,
 * whether it unlocks all content during the period, and its properties. Product supplies the
 * product id and price fields; this class adds its own columns in the ContentValues constructor
 * and writeValues. toJson builds the JSON form, including the in-memory price data. The
 * publication link is kept both as publicationId, which is persisted and compared in equals, and
 * as a Publication reference, which is neither.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.ContentValuesUtil;
import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription
 */
public class Subscription extends Product {

    private String id;

    private SubscriptionPeriod period;

    private Boolean unlocksAllContentDuringPeriod = false;

    private Boolean hidden = false;

    private Integer sortIndex = 0;

    private String publicationId;

    private Publication publication;

    /**
     * Starts as an empty list. Neither the ContentValues constructor nor writeValues touches it,
     * so it must be filled through setProperties.
     */
    private List<Property2> properties = new ArrayList<Property2>();

    /**
     * Gives a new subscription a random UUID id. period stays null until setPeriod, and
     * writeValues and toJson call period.getPeriod(), so it must be set before either is called.
     */
    public Subscription() {
        id = UUID.randomUUID().toString();
    }

    public Subscription(final ContentValues values) {
        super(values);
        id = values.getAsString("id");
        // The stored period string is turned back into a SubscriptionPeriod by fromValue.
        period = SubscriptionPeriod.fromValue(values.getAsString("period"));
        unlocksAllContentDuringPeriod = ContentValuesUtil.getBoolean(values, "unlocks_all_content_during_period", false);
        hidden = ContentValuesUtil.getBoolean(values, "hidden", false);
        sortIndex = ContentValuesUtil.getInt(values, "sort_index", 0);
        publicationId = values.getAsString("publication_id");
    }

    @Override
    public void writeValues(final ContentValues values) {
        super.writeValues(values);
        values.put("id", id);
        values.put("period", period.getPeriod());
        // Booleans are stored as 1 or 0. Unboxing means hidden and unlocksAllContentDuringPeriod
        // must not be null here.
        values.put("unlocks_all_content_during_period", unlocksAllContentDuringPeriod ? 1 : 0);
        values.put("hidden", hidden ? 1 : 0);
        values.put("sort_index", sortIndex);
        values.put("publication_id", publicationId);
    }

    public JSONObject toJson() {
        try {
            final JSONObject result = new JSONObject();
            // Product's protected fields (productId, formattedPrice, price, currency) go into the
            // JSON too, so price data set in memory appears here even though writeValues never
            // stores it.
            JsonObjectUtil.putString(result, "name", displayName);
            JsonObjectUtil.putString(result, "productId", productId);
            JsonObjectUtil.putString(result, "duration", period.getPeriod());
            result.put("hidden", hidden);
            result.put("unlocksAllContentDuringPeriod", unlocksAllContentDuringPeriod);
            result.put("index", sortIndex);
            JsonObjectUtil.putString(result, "formattedPrice", formattedPrice);
            JsonObjectUtil.putDouble(result, "price", price);
            JsonObjectUtil.putString(result, "currency", currency);
            final JSONArray array = new JSONArray();
            for (int i = 0, n = properties.size(); i < n; i++) {
                final JSONObject object = properties.get(i).toJson();
                array.put(object);
            }
            result.put("properties", array);
            return result;
        } catch (final JSONException e) {
            throw new RuntimeException("Error converting subscription to json", e);
        }
    }

    public SubscriptionPeriod getPeriod() {
        return period;
    }

    public void setPeriod(final SubscriptionPeriod period) {
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public boolean isUnlocksAllContentDuringPeriod() {
        return unlocksAllContentDuringPeriod;
    }

    public void setUnlocksAllContentDuringPeriod(final boolean unlocksAllContentDuringPeriod) {
        this.unlocksAllContentDuringPeriod = unlocksAllContentDuringPeriod;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(final int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPublicationId(final String publicationId) {
        this.publicationId = publicationId;
    }

    /**
     * @return any properties set for this object (unmodifiable)
     */
    public List<Property2> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    /**
     * Stores the caller's list itself. getProperties wraps it in a read-only view, so later
     * changes the caller makes to this list still show through that view.
     */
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

        final Subscription that = (Subscription) o;

        // id must be non-null, since equals and hashCode dereference it; publication and
        // properties take no part in equality.
        if (!id.equals(that.id)) {
            return false;
        }
        // period is compared by reference, so the two objects must hold the same
        // SubscriptionPeriod instance.
        if (period != that.period) {
            return false;
        }
        if (unlocksAllContentDuringPeriod != null ? !unlocksAllContentDuringPeriod.equals(that.unlocksAllContentDuringPeriod) : that.unlocksAllContentDuringPeriod != null) {
            return false;
        }
        if (hidden != null ? !hidden.equals(that.hidden) : that.hidden != null) {
            return false;
        }
        if (sortIndex != null ? !sortIndex.equals(that.sortIndex) : that.sortIndex != null) {
            return false;
        }
        return !(publicationId != null ? !publicationId.equals(that.publicationId) : that.publicationId != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + (unlocksAllContentDuringPeriod != null ? unlocksAllContentDuringPeriod.hashCode() : 0);
        result = 31 * result + (hidden != null ? hidden.hashCode() : 0);
        result = 31 * result + (sortIndex != null ? sortIndex.hashCode() : 0);
        result = 31 * result + (publicationId != null ? publicationId.hashCode() : 0);
        return result;
    }
}
