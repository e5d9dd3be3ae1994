package com.raltalor.purple.android.app.config;

/**
 * Environment values of the remote {@link AppConfig}.
 */
public final class EnvironmentConfig {

    /**
     * Filled by Gson; null when the JSON lacks the key.
     */
    private String shareText;

    public String getShareText() {
        return shareText;
    }
}
