package com.raltalor.purple.storytellingengine.android.util;

import android.net.Uri;

import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import java.io.File;
import java.io.FileNotFoundException;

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

    /** A page of the issue served to the engine's web views ({@code stcontent://}). */
    public static boolean isWebViewUrl(String url) {
        return "stcontent".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public static boolean isFileUrl(String url) {
        return "file".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /** Content written into the URL itself ({@code data:}, {@code javascript:}, {@code about:}). */
    public static boolean isInlineUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme);
    }

    /** A URL a web view loads from the issue or the URL itself, not from the network. */
    public static boolean isLocalUrl(String url) {
        return isWebViewUrl(url) || isFileUrl(url) || isInlineUrl(url);
    }

    /** The file URL of an issue's file named by a relative URI, with the URI's query and fragment if asked for. */
    public static String resolveFileUrl(ResourceStore resourceStore, Uri uri, boolean withQueryAndFragment) {
        try {
            Uri file = Uri.fromFile(new File(resourceStore.readResourcePath(uri.getPath())));
            return withQueryAndFragment
                    ? file.buildUpon().encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment()).build().toString()
                    : file.toString();
        } catch (FileNotFoundException e) {
            return uri.toString();
        }
    }
}
