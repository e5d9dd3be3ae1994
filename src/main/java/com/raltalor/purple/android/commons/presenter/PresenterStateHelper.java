/*
 * Saves a presenter's state map in a Bundle under a key made of the PresenterState class name and
 * the index, and rebuilds a PresenterState from it.
 */
package com.raltalor.purple.android.commons.presenter;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PresenterStateHelper {
    private static final Logger log = LoggerFactory.getLogger(PresenterStateHelper.class);
    private static final String keyPrefix = PresenterState.class.getName();

    private PresenterStateHelper() {
    }

    public static PresenterState restore(Bundle savedInstanceState, long presenterIndex) {
        HashMap<String, Object> stringObjectMap = null;
        if (savedInstanceState != null) {
            // The key matches save: index 3 gives the class name followed by "-3". Locale.ENGLISH
            // keeps the digits ASCII whatever the device locale.
            try {
                //noinspection unchecked
                stringObjectMap = (HashMap) savedInstanceState.getSerializable(String.format(Locale.ENGLISH, "%s-%d", keyPrefix, presenterIndex));
            } catch (ClassCastException e) {
                // A value of another type under this key is logged and treated as absent.
                log.warn("Error restoring presenter state: {}", e.getMessage());
            }
        }
        PresenterState state = null;
        if (stringObjectMap != null) {
            state = new PresenterState();
            state.setState(stringObjectMap);
        }
        // This is null when the bundle is null, the key is missing or the cast failed.
        return state;
    }

    public static void save(Bundle outState, PresenterState state, long presenterIndex) {
        outState.putSerializable(String.format(Locale.ENGLISH, "%s-%d", keyPrefix, presenterIndex), state.getState());
    }
}
