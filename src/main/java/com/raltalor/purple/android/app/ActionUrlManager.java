/*
 * Interface that routes action URL strings, with optional parameters, to handlers added and
 * removed at run time and reports whether the URL was handled.
 */
package com.raltalor.purple.android.app;

import java.util.Collections;
import java.util.Map;

/**
 * Routes action URLs (<code>purple://</code>, <code>pkapp:</code>, <code>pkitem://</code>) to the registered
 * {@link ActionUrlHandler}s.
 */
public interface ActionUrlManager {

    boolean handleActionUrl(String actionUrl, Map<String, String> parameters);

    /**
     * Passes an immutable empty map, so an implementation that writes into the parameters throws
     * UnsupportedOperationException on this path.
     */
    default boolean handleActionUrl(String actionUrl) {
        return handleActionUrl(actionUrl, Collections.<String, String>emptyMap());
    }

    void addActionUrlHandler(ActionUrlHandler handler);

    void removeActionUrlHandler(ActionUrlHandler handler);
}
