/*
 * Combines per-event settings from several sources. merge folds configs left to right, so later
 * non-null enabled flags and later map keys win. The setters keep private copies, which the
 * getters expose only as read-only views.
 */
package com.raltalor.purple.android.app.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines whether an event should be enabled or disabled; and contains optional maps of
 * templates and parameters. This class can be deserialized with GSON.
 */
public class EventConfig {

    @SerializedName("enabled")
    private Boolean enabled;

    @SerializedName("templates")
    private Map<String, String> templates = new HashMap<>();

    @SerializedName("parameters")
    private Map<String, String> parameters = new HashMap<>();

    /**
     * Merges a variable number of {@link EventConfig}s into one.
     * 
     * @param configs
     *            The {@link EventConfig}s to be merged.
     * @return An {@link EventConfig} representing the given ones.
     */
    public static EventConfig merge(final EventConfig... configs) {
        // The result starts with enabled null, so if no input sets the flag, the merged config
        // leaves it unset too.
        EventConfig result = new EventConfig();

        Map<String, String> templates = new HashMap<>();
        Map<String, String> parameters = new HashMap<>();

        // A null array, or one holding only nulls, yields a config with no flag and empty maps.
        if (configs != null) {
            for (EventConfig config : configs) {
                // Null entries are skipped instead of failing, so callers can pass optional
                // sources directly.
                if (config == null) {
                    continue;
                }
                Boolean enabled = config.getEnabled();
                if (enabled != null) {
                    result.setEnabled(enabled);
                }
                // putAll lets later configs override earlier keys, for example merging {a=1} then
                // {a=2, b=3} gives {a=2, b=3}.
                templates.putAll(config.getTemplates());
                parameters.putAll(config.getParameters());
            }
        }

        result.setTemplates(templates);
        result.setParameters(parameters);
        return result;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> getTemplates() {
        return Collections.unmodifiableMap(templates);
    }

    public void setTemplates(Map<String, String> templates) {
        // Copies the argument so later changes to the caller's map do not leak in; a null map
        // makes the HashMap constructor throw NullPointerException.
        this.templates = new HashMap<>(templates);
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventConfig that = (EventConfig) o;

        if (enabled != null ? !enabled.equals(that.enabled) : that.enabled != null) return false;
        return templates != null ? templates.equals(that.templates) : that.templates == null;
    }

    @Override
    public int hashCode() {
        int result = enabled != null ? enabled.hashCode() : 0;
        result = 31 * result + (templates != null ? templates.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return String.format("EventConfig{mEnabled=%s, mTemplates=%s, mParameters=%s}", enabled, templates, parameters);
    }
}
