/*
 * Turns an ActionUrl into ActionUrlParams in one static call that keeps no state; the private
 * constructor prevents instances.
 */
package com.raltalor.purple.android.actionurl;

import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;

/**
 * Reads the parameters of a {@code purple://storefront/resource/dynamic/<path>?displayMode=modal&title=...} action URL.
 */
public final class ActionUrlParser {

    private static final String DYNAMIC_RESOURCE_PREFIX = "/resource/dynamic/";

    private ActionUrlParser() {
    }

    public static ActionUrlParams parse(ActionUrl actionUrl) {
        final Uri uri = actionUrl.getUri();
        // A null path is treated as empty, so indexOf below never sees null.
        final String path = uri.getPath() == null ? "" : uri.getPath();
        final int start = path.indexOf(DYNAMIC_RESOURCE_PREFIX);
        // Example: path /resource/dynamic/news/today.html gives news/today.html; without the
        // prefix the whole path, leading slash included, is kept.
        final String resourcePath = start < 0 ? path : path.substring(start + DYNAMIC_RESOURCE_PREFIX.length());
        // Only a displayMode equal to modal in any letter case gives MODAL; an absent or other
        // value gives EMBEDDED.
        final DisplayMode displayMode = "modal".equalsIgnoreCase(uri.getQueryParameter("displayMode")) ? DisplayMode.MODAL : DisplayMode.EMBEDDED;
        // Absent flags fall back to toolbar true, home false, back true and autoHide false.
        return new ActionUrlParams(resourcePath, displayMode, uri.getQueryParameter("title"),
                uri.getBooleanQueryParameter("toolbar", true), uri.getBooleanQueryParameter("home", false),
                uri.getBooleanQueryParameter("back", true), uri.getBooleanQueryParameter("autoHide", false));
    }
}
