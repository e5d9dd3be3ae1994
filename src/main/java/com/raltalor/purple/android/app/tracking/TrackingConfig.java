/*
 * Holds per-kind tracking settings (events, views, purchases and attributes), each a map from name
 * to EventConfig plus a nullable default flag, and combines several of them into one. merge walks
 * its inputs in order: a later non-null default flag replaces an earlier one, and a name found in
 * more than one input has its EventConfigs merged with EventConfig.merge, so later values win key
 * by key. The Boolean getters return null for unset flags, which merge depends on, while the is…
 * methods turn unset into false. Setters store copies of the given maps, and getters hand out
 * read-only views.
 */
package com.raltalor.purple.android.app.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a tracking configuration including the {@link EventConfig}s for each event, view, purchase and
 * attribute, and whether each of these kinds is enabled by default.
 * This class can be deserialized with GSON.
 */
public class TrackingConfig {

    @SerializedName("eventsEnabledByDefault")
    private Boolean eventsEnabledByDefault;

    @SerializedName("viewsEnabledByDefault")
    private Boolean viewsEnabledByDefault;

    @SerializedName("purchasesEnabledByDefault")
    private Boolean purchasesEnabledByDefault;

    @SerializedName("attributesEnabledByDefault")
    private Boolean attributesEnabledByDefault;

    @SerializedName("events")
    private Map<String, EventConfig> events = new HashMap<>();

    @SerializedName("views")
    private Map<String, EventConfig> views = new HashMap<>();

    @SerializedName("purchases")
    private Map<String, EventConfig> purchases = new HashMap<>();

    @SerializedName("attributes")
    private Map<String, EventConfig> attributes = new HashMap<>();

    /**
     * Merges a variable number of {@link TrackingConfig}s into one.
     *
     * @param configs The {@link TrackingConfig}s to be merged.
     * @return A {@link TrackingConfig} representing the given ones.
     */
    public static TrackingConfig merge(final TrackingConfig... configs) {
        // A fresh config starts with all four flags null and empty maps, so a flag no input sets
        // stays unset after merging.
        TrackingConfig result = new TrackingConfig();

        // Working maps are built locally and copied in by the setters at the end, so no input
        // config is changed.
        Map<String, EventConfig> events = new HashMap<>();
        Map<String, EventConfig> views = new HashMap<>();
        Map<String, EventConfig> purchases = new HashMap<>();
        Map<String, EventConfig> attributes = new HashMap<>();

        // A null array, or null entries in it, simply add nothing; merge() with no arguments
        // returns an empty config.
        if (configs != null) {
            for (TrackingConfig config : configs) {
                if (config == null) {
                    continue;
                }

                // Only a non-null flag overrides, so a later input that leaves a flag out does not
                // reset an earlier true or false to unset.
                Boolean eventsEnabledByDefault = config.getEventsEnabledByDefault();
                if (eventsEnabledByDefault != null) {
                    result.setEventsEnabledByDefault(eventsEnabledByDefault);
                }
                Boolean viewsEnabledByDefault = config.getViewsEnabledByDefault();
                if (viewsEnabledByDefault != null) {
                    result.setViewsEnabledByDefault(viewsEnabledByDefault);
                }
                Boolean purchasesEnabledByDefault = config.getPurchasesEnabledByDefault();
                if (purchasesEnabledByDefault != null) {
                    result.setPurchasesEnabledByDefault(purchasesEnabledByDefault);
                }
                Boolean attributesEnabledByDefault = config.getAttributesEnabledByDefault();
                if (attributesEnabledByDefault != null) {
                    result.setAttributesEnabledByDefault(attributesEnabledByDefault);
                }

                // Per-name merging: if the first input has "open" → {enabled=false} and the second
                // has "open" → {enabled=true, templates {t=x}} plus "close", the result holds
                // "open" → {enabled=true, templates {t=x}} and "close" unchanged.
                for (Map.Entry<String, EventConfig> eventEntry : config.getEvents().entrySet()) {
                    String name = eventEntry.getKey();
                    EventConfig event = eventEntry.getValue();
                    if (events.containsKey(name)) {
                        // EventConfig.merge builds a new object and skips nulls, so a null value
                        // stored under a name earlier is replaced by a copy of the later config.
                        events.put(name, EventConfig.merge(events.get(name), event));
                    } else {
                        // A name seen for the first time keeps the input's own EventConfig
                        // instance, so the merged config shares that object with its source.
                        events.put(name, event);
                    }
                }

                // Views follow the same rule as events but in their own map, so a name used both
                // as an event and as a view is merged separately.
                for (Map.Entry<String, EventConfig> viewEntry : config.getViews().entrySet()) {
                    String name = viewEntry.getKey();
                    EventConfig view = viewEntry.getValue();
                    if (views.containsKey(name)) {
                        views.put(name, EventConfig.merge(views.get(name), view));
                    } else {
                        views.put(name, view);
                    }
                }

                // Purchases get the same per-name merge, kept apart from events and views.
                for (Map.Entry<String, EventConfig> purchaseEntry : config.getPurchases().entrySet()) {
                    String name = purchaseEntry.getKey();
                    EventConfig purchase = purchaseEntry.getValue();
                    if (purchases.containsKey(name)) {
                        purchases.put(name, EventConfig.merge(purchases.get(name), purchase));
                    } else {
                        purchases.put(name, purchase);
                    }
                }

                // Attributes are merged last, in the same way; the order of the four loops does
                // not affect the result because their maps are independent.
                for (Map.Entry<String, EventConfig> attributeEntry : config.getAttributes().entrySet()) {
                    String name = attributeEntry.getKey();
                    EventConfig attribute = attributeEntry.getValue();
                    if (attributes.containsKey(name)) {
                        attributes.put(name, EventConfig.merge(attributes.get(name), attribute));
                    } else {
                        attributes.put(name, attribute);
                    }
                }
            }
        }

        // Each setter copies the map, but only shallowly, so EventConfig values are shared with
        // the working maps and with the inputs.
        result.setEvents(events);
        result.setViews(views);
        result.setPurchases(purchases);
        result.setAttributes(attributes);
        return result;
    }

    /**
     * Gets whether events should be enabled by default.
     *
     * @return the configured value, or {@code false} if it is not set
     */
    public boolean isEventsEnabledByDefault() {
        // Checking for null before unboxing avoids a NullPointerException when the field was never
        // set or was left out of the JSON.
        if (eventsEnabledByDefault != null) {
            return eventsEnabledByDefault;
        }
        return false;
    }

    /**
     * Gets whether views should be enabled by default.
     *
     * @return the configured value, or {@code false} if it is not set
     */
    public boolean isViewsEnabledByDefault() {
        if (viewsEnabledByDefault != null) {
            return viewsEnabledByDefault;
        }
        return false;
    }

    /**
     * Gets whether purchases should be enabled by default.
     *
     * @return the configured value, or {@code false} if it is not set
     */
    public boolean isPurchasesEnabledByDefault() {
        if (purchasesEnabledByDefault != null) {
            return purchasesEnabledByDefault;
        }
        return false;
    }

    /**
     * Gets whether attributes should be enabled by default.
     *
     * @return the configured value, or {@code false} if it is not set
     */
    public boolean isAttributesEnabledByDefault() {
        if (attributesEnabledByDefault != null) {
            return attributesEnabledByDefault;
        }
        return false;
    }

    /**
     * Returns the raw Boolean so callers, merge among them, can tell "not set" (null) apart from
     * an explicit false.
     */
    public Boolean getEventsEnabledByDefault() {
        return eventsEnabledByDefault;
    }

    /**
     * Passing null clears the flag back to unset, and isEventsEnabledByDefault then reports false.
     */
    public void setEventsEnabledByDefault(Boolean eventsEnabledByDefault) {
        this.eventsEnabledByDefault = eventsEnabledByDefault;
    }

    public Boolean getViewsEnabledByDefault() {
        return viewsEnabledByDefault;
    }

    public void setViewsEnabledByDefault(Boolean viewsEnabledByDefault) {
        this.viewsEnabledByDefault = viewsEnabledByDefault;
    }

    public Boolean getPurchasesEnabledByDefault() {
        return purchasesEnabledByDefault;
    }

    public void setPurchasesEnabledByDefault(Boolean purchasesEnabledByDefault) {
        this.purchasesEnabledByDefault = purchasesEnabledByDefault;
    }

    public Boolean getAttributesEnabledByDefault() {
        return attributesEnabledByDefault;
    }

    public void setAttributesEnabledByDefault(Boolean attributesEnabledByDefault) {
        this.attributesEnabledByDefault = attributesEnabledByDefault;
    }

    /**
     * A live read-only view: later setEvents calls replace the field, so a view obtained earlier
     * keeps showing the old map.
     */
    public Map<String, EventConfig> getEvents() {
        return Collections.unmodifiableMap(events);
    }

    public void setEvents(Map<String, EventConfig> events) {
        // The copy keeps the caller's map and this config independent; the EventConfig objects
        // inside are not copied.
        this.events = new HashMap<>(events);
    }

    public Map<String, EventConfig> getViews() {
        return Collections.unmodifiableMap(views);
    }

    public void setViews(Map<String, EventConfig> views) {
        this.views = new HashMap<>(views);
    }

    public Map<String, EventConfig> getPurchases() {
        return Collections.unmodifiableMap(purchases);
    }

    public void setPurchases(Map<String, EventConfig> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    public Map<String, EventConfig> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public void setAttributes(Map<String, EventConfig> attributes) {
        this.attributes = new HashMap<>(attributes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingConfig that = (TrackingConfig) o;

        // Each Boolean is compared null-safely, so two unset flags count as equal, but unset and
        // false do not.
        if (eventsEnabledByDefault != null ? !eventsEnabledByDefault.equals(that.eventsEnabledByDefault) : that.eventsEnabledByDefault != null)
            return false;
        if (viewsEnabledByDefault != null ? !viewsEnabledByDefault.equals(that.viewsEnabledByDefault) : that.viewsEnabledByDefault != null)
            return false;
        if (purchasesEnabledByDefault != null ? !purchasesEnabledByDefault.equals(that.purchasesEnabledByDefault) : that.purchasesEnabledByDefault != null)
            return false;
        if (attributesEnabledByDefault != null ? !attributesEnabledByDefault.equals(that.attributesEnabledByDefault) : that.attributesEnabledByDefault != null)
            return false;
        // Map equality compares entries, so it relies on EventConfig.equals for the values.
        if (events != null ? !events.equals(that.events) : that.events != null) return false;
        if (views != null ? !views.equals(that.views) : that.views != null) return false;
        if (purchases != null ? !purchases.equals(that.purchases) : that.purchases != null) return false;
        return attributes != null ? attributes.equals(that.attributes) : that.attributes == null;
    }

    @Override
    public int hashCode() {
        // Combines the same eight fields that equals compares with the usual multiplier 31, so
        // equal configs hash alike.
        int result = eventsEnabledByDefault != null ? eventsEnabledByDefault.hashCode() : 0;
        result = 31 * result + (viewsEnabledByDefault != null ? viewsEnabledByDefault.hashCode() : 0);
        result = 31 * result + (purchasesEnabledByDefault != null ? purchasesEnabledByDefault.hashCode() : 0);
        result = 31 * result + (attributesEnabledByDefault != null ? attributesEnabledByDefault.hashCode() : 0);
        result = 31 * result + (events != null ? events.hashCode() : 0);
        result = 31 * result + (views != null ? views.hashCode() : 0);
        result = 31 * result + (purchases != null ? purchases.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        return result;
    }
}
