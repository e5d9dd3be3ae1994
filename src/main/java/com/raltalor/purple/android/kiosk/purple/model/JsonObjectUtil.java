package com.raltalor.purple.android.kiosk.purple.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers to put nullable values into a {@link JSONObject}.
 */
public final class JsonObjectUtil {

    private JsonObjectUtil() {
        // Empty constructor
    }

    /**
     * Calls {@link JSONObject#put(String, Object)} with the value or {@link JSONObject#NULL} if it
     * is {@code null}.
     *
     * @param jsonObject  this object
     * @param key         json key
     * @param stringValue string value to add, may be {@code null}
     * @throws IllegalStateException if the value could not be set
     */
    public static void putString(JSONObject jsonObject, String key, String stringValue) {
        try {
            // JSONObject.put removes the key when given a plain null. NULL keeps the key with an
            // explicit JSON null.
            jsonObject.put(key, stringValue == null ? JSONObject.NULL : stringValue);
        } catch (JSONException e) {
            // The checked exception is wrapped so callers need not declare or catch it.
            throw new IllegalStateException("Could not set value for json object", e);
        }
    }

    /**
     * Calls {@link JSONObject#put(String, Object)} with the value or {@link JSONObject#NULL} if it
     * is {@code null}.
     *
     * @param jsonObject  this object
     * @param key         json key
     * @param doubleValue double value to add, may be {@code null}
     * @throws IllegalStateException if the value could not be set
     */
    public static void putDouble(JSONObject jsonObject, String key, Double doubleValue) {
        try {
            // put rejects NaN and infinite doubles with a JSONException, which surfaces here as
            // IllegalStateException.
            jsonObject.put(key, doubleValue == null ? JSONObject.NULL : doubleValue);
        } catch (JSONException e) {
            throw new IllegalStateException("Could not set value for json object", e);
        }
    }

    /**
     * Calls {@link JSONObject#put(String, Object)} with the value or {@link JSONObject#NULL} if it
     * is {@code null}.
     *
     * @param jsonObject  this object
     * @param key         json key
     * @param objectValue object value to add, may be {@code null}
     * @throws IllegalStateException if the value could not be set
     */
    public static void putJsonObject(JSONObject jsonObject, String key, JSONObject objectValue) {
        try {
            // A null object still keeps the key, holding an explicit JSON null instead of being
            // dropped.
            jsonObject.put(key, objectValue == null ? JSONObject.NULL : objectValue);
        } catch (JSONException e) {
            throw new IllegalStateException("Could not set value for json object", e);
        }
    }
}
