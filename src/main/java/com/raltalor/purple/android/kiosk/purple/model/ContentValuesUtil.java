package com.raltalor.purple.android.kiosk.purple.model;

import android.content.ContentValues;

/**
 * Helpers to read typed values with defaults from {@link ContentValues}.
 */
public final class ContentValuesUtil {

    private ContentValuesUtil() {
        // Empty constructor
    }

    /**
     * Call {@link ContentValues#getAsInteger(String)} and return {@code defaultValue} if the
     * {@code key} does not exist or not an integer number.
     *
     * @param contentValues this object
     * @param key           the key
     * @param defaultValue  the value to return if there is no integer value
     * @return the requested or the default value
     */
    public static int getInt(ContentValues contentValues, String key, int defaultValue) {
        // getAsInteger converts compatible values such as numeric strings. It returns null for a
        // missing key or an unconvertible value, and null falls back to the default.
        final Integer asInteger = contentValues.getAsInteger(key);
        if (asInteger != null) {
            return asInteger.intValue();
        }
        return defaultValue;
    }

    /**
     * Call {@link ContentValues#getAsLong(String)} and return {@code defaultValue} if the
     * {@code key} does not exist or not an long number.
     *
     * @param contentValues this object
     * @param key           the key
     * @param defaultValue  the value to return if there is no long value
     * @return the requested or the default value
     */
    public static long getLong(ContentValues contentValues, String key, long defaultValue) {
        // getAsLong returns null for a missing key or an unconvertible value, and null falls back
        // to the default.
        final Long asLong = contentValues.getAsLong(key);
        if (asLong != null) {
            return asLong.longValue();
        }
        return defaultValue;
    }

    /**
     * Return the value mapped by given {@code key} as boolean. A {@link Boolean} is returned
     * directly. A {@link String} or {@link Integer} is {@code true} if it is {@code 1}; a
     * {@link String} that is no number is parsed as boolean. Any other value gives
     * {@code defaultValue}.
     *
     * @param contentValues this object
     * @param key           the key
     * @param defaultValue  the value to return if the {@code key} does not exist or its value
     *                      has another type
     * @return the boolean value of the {@code key}
     */
    public static boolean getBoolean(ContentValues contentValues, String key, boolean defaultValue) {
        // A missing key or a null value keeps the default, because no instanceof check matches.
        boolean result = defaultValue;
        Object value = contentValues.get(key);
        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else if (value instanceof String) {
            try {
                // A numeric string is true only when it is exactly 1, so "0" and "2" are false,
                // not the default.
                result = Integer.valueOf((String) value) == 1;
            } catch (NumberFormatException e) {
                // Boolean.valueOf is true only for "true" in any case. Any other text, such as
                // "yes", gives false, not the default.
                result = Boolean.valueOf((String) value);
            }
        } else if (value instanceof Integer) {
            // Only an Integer counts here. A Long or another number type falls through to the
            // default.
            result = (Integer) value == 1;
        }
        return result;
    }
}
