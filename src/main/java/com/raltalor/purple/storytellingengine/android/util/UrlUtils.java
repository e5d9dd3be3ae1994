package com.raltalor.purple.storytellingengine.android.util;

import android.net.Uri;

/**
 * Tells the kinds of URL a stage file uses apart.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** An http(s) URL, loaded over the network rather than from the files. */
    public static boolean isRemoteUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
