/*
 * Keeps a map from keys to string values read from a JSON file that the resource manager supplies.
 * The map is read again on each successful resource update, through the listener set in the
 * constructor, and whenever the Completable from waitForUpdate is subscribed. Each load builds a
 * new map and swaps it in as a whole. Readers of getString therefore see either the old map or the
 * new one, never a half-filled one.
 */
package com.raltalor.purple.android.app.purple.config;

import android.app.Application;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.Completable;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dynamic configuration: the string values of the JSON file {@value #CONFIG_FILE} among the app's dynamic
 * resources, read again after each update of the resources.
 */
public class ConfigUpdater implements DynamicConfigManager {

    static final String CONFIG_FILE = "dynamic_config.json";
    private static final Logger logger = LoggerFactory.getLogger(ConfigUpdater.class);

    private final ResourceManager resourceManager;
    /**
     * Starts empty, so getString returns null for every key until the first successful load.
     */
    private volatile Map<String, String> values = Collections.emptyMap();

    public ConfigUpdater(Application application, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        resourceManager.addListener(new FontManager.FontListener() {
            @Override
            public void onResult(boolean fontsUpdate) {
                load();
            }

            @Override
            public void onError(Exception e) {
                logger.warn("Resources not updated, dynamic config kept: {}", e.getMessage());
            }
        });
    }

    /**
     * Reads the dynamic configuration from the current resources (the initialization updates them first).
     */
    public Completable waitForUpdate() {
        // fromAction runs load only on subscription, on the subscriber's thread, and completes
        // once the map is swapped in or a read error has been logged.
        return Completable.fromAction(this::load);
    }

    @Override
    public String getString(String key) {
        return values.get(key);
    }

    private void load() {
        File file = resourceManager.getFontFile(CONFIG_FILE);
        Map<String, String> loaded = new HashMap<>();
        // A missing file replaces the values with an empty map. A read or parse error returns
        // before the swap, so the previous values stay in place.
        if (file != null && file.exists()) {
            try {
                JSONObject json = new JSONObject(FileUtils.readFileToString(file, "UTF-8"));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns non-string values into their text, so a value of 3 is stored
                    // as "3" and nested objects are stored as their JSON text.
                    loaded.put(key, json.optString(key));
                }
            } catch (Exception e) {
                logger.warn("Could not read the dynamic config {}: {}", file, e.getMessage());
                return;
            }
        }
        values = loaded;
    }
}
