package com.raltalor.purple.android.app.tracking;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map of identifiers with the corresponding {@link TrackingConfig}s.
 */
public class TrackingConfigMap {

    private Map<String, TrackingConfig> configs = new HashMap<>();

    /**
     * Creates a new instance with a given map of configs.
     *
     * @param configs The map of configs.
     * @return A instance of {@link TrackingConfigMap}.
     */
    public static TrackingConfigMap create(Map<String, TrackingConfig> configs) {
        // setConfigs copies the given map, so later changes by the caller do not affect this
        // instance.
        TrackingConfigMap result = new TrackingConfigMap();
        result.setConfigs(configs);
        return result;
    }

    /**
     * Merges a variable number of {@link TrackingConfigMap}s into one.
     *
     * @param configMaps The {@link TrackingConfigMap}s to be merged.
     * @return A {@link TrackingConfigMap} representing the given ones.
     */
    public static TrackingConfigMap merge(final TrackingConfigMap... configMaps) {
        TrackingConfigMap result = new TrackingConfigMap();

        Map<String, TrackingConfig> configs = new HashMap<>();

        // A null array gives an empty map, but each element must be non-null, because getConfigs
        // is called on it.
        if (configMaps != null) {
            for (TrackingConfigMap configMap : configMaps) {
                for (Map.Entry<String, TrackingConfig> configEntry : configMap.getConfigs().entrySet()) {
                    String name = configEntry.getKey();
                    TrackingConfig config = configEntry.getValue();
                    // Configs with the same identifier are merged through TrackingConfig.merge, so
                    // later maps override earlier ones. A first occurrence is stored as the same
                    // instance.
                    if (configs.containsKey(name)) {
                        configs.put(name, TrackingConfig.merge(configs.get(name), config));
                    } else {
                        configs.put(name, config);
                    }
                }
            }
        }

        result.setConfigs(configs);
        return result;
    }

    public Map<String, TrackingConfig> getConfigs() {
        return Collections.unmodifiableMap(configs);
    }

    public void setConfigs(Map<String, TrackingConfig> configs) {
        this.configs = new HashMap<>(configs);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrackingConfigMap that = (TrackingConfigMap) o;

        return configs != null ? configs.equals(that.configs) : that.configs == null;
    }

    @Override
    public int hashCode() {
        return configs != null ? configs.hashCode() : 0;
    }

    /**
     * Type token for a map of {@link TrackingConfig}s.
     */
    public static class ConfigMapType extends TypeToken<HashMap<String, TrackingConfig>> {
    }

}
