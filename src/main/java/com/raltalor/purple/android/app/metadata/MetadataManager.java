package com.raltalor.purple.android.app.metadata;

import java.util.Map;

/**
 * Resolves metadata keys (e.g. for action URLs and web bridges) through the registered {@link ActionUrlResolver}s.
 */
public interface MetadataManager {

    /**
     * Source of metadata values.
     */
    interface ActionUrlResolver {

        /**
         * Returns the value this resolver has for the key.
         */
        String resolve(String key);

        /**
         * All the key and value pairs this resolver knows.
         */
        Map<String, String> getMetadata();
    }

    /**
     * Resolves the key through the resolvers registered at the time of the call.
     */
    String resolve(String key);

    void addActionUrlResolver(ActionUrlResolver actionUrlResolver);

    void removeActionUrlResolver(ActionUrlResolver actionUrlResolver);
}
