/*
 * Gson target for the server's app status: fields are non-final and have no setters, so Gson fills
 * them by reflection and the getters return them as read.
 */
package com.raltalor.purple.android.app.config;

import java.util.Map;

/**
 * The remote app configuration, the JSON body of the server's <code>status/app</code> (read with Gson).
 */
public final class AppConfig {

    /**
     * Stays 0 when the JSON has no such key; the object fields likewise stay null.
     */
    private long resourcesLastModified;
    private String resourcesUrl;
    private Authentication authentication;
    /**
     * Free-form key/value settings; null, not empty, when the key is absent.
     */
    private Map<String, String> settings;
    private EnvironmentConfig environmentConfig;

    public long getResourcesLastModified() {
        return resourcesLastModified;
    }

    public String getResourcesUrl() {
        return resourcesUrl;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public EnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    /**
     * How users authenticate (e.g. <code>oauth</code>).
     */
    public static final class Authentication {

        private String type;

        public String getType() {
            return type;
        }
    }
}
