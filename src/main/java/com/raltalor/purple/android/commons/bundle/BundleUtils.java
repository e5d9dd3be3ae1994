/*
 * Static, null-tolerant helpers that the converter, the merger and the loaders inherit by
 * extending this class.
 */
package com.raltalor.purple.android.commons.bundle;

import java.util.Collections;
import java.util.Map;

public abstract class BundleUtils<T, R> {

    /**
     * @param candidates candidate string references.
     * @return first non-null reference or null.
     */
    static protected String firstNonNull(final String... candidates) {
        for (final String candidate : candidates) {
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    static protected Map<String, String> toMap(final String key, final String value) {
        // An empty map results only when both arguments are null; a null key with a value gives a
        // one-entry map keyed by null, which is how the converter stores text.
        return key == null && value == null ? Collections.emptyMap() : Collections.singletonMap(key, value);
    }

    static protected String asString(final Object object) {
        if (object != null) {
            return object.toString();
        }
        return null;
    }

}
