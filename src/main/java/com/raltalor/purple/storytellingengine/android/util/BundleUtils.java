package com.raltalor.purple.storytellingengine.android.util;

import android.os.Bundle;

public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     *
     * Compares two bundles for being equal.
     *
     * @param lhsBundle The Bundle to be compared.
     * @param rhsBundle The Bundle to be compared against.
     *
     * @return {@code true}, if the bundles are equal.
     */
    public static boolean areBundlesEqual(Bundle lhsBundle, Bundle rhsBundle) {
        if (lhsBundle == rhsBundle) {
            return true;
        }
        if (lhsBundle == null || rhsBundle == null) {
            return false;
        }
        // Equal sizes plus a match for every left key means both bundles hold the same keys.
        if (lhsBundle.size() != rhsBundle.size()) {
            return false;
        }
        for (String key : lhsBundle.keySet()) {
            Object val1 = lhsBundle.get(key);
            Object val2 = rhsBundle.get(key);
            // Nested bundles are compared recursively. A null value matches only an explicit null
            // stored under the same key, not a missing key. Arrays go through equals and so
            // compare by identity.
            boolean rv = val1 instanceof Bundle && val2 instanceof Bundle ?
                    areBundlesEqual((Bundle) val1, (Bundle) val2) :
                    val1 == null ?
                            val2 == null && rhsBundle.containsKey(key) :
                            val1.equals(val2);
            if (!rv) {
                return false;
            }
        }
        return true;
    }
}
