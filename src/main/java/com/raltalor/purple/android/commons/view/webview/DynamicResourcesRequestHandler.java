/*
 * Serves dynamic resource URLs to web views from local files. canHandle tells which URLs qualify.
 * handleRequest turns such a URL into a name, gets the file from appResources.getFontFile and
 * streams it. handleRequest returns null when no name or file is found or the file cannot be
 * opened.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Serves {@code purple://app/resource/dynamic/<name>} and {@code resource://dynamic/<name>} to web views from the app's dynamic resources.
 */
public class DynamicResourcesRequestHandler {

    /** The app resources as the kiosk opens them in the in-app browser: {@code resource://dynamic/<name>}. */
    private static final String RESOURCE_URL = "resource://dynamic/";

    private final FontManager appResources;

    public DynamicResourcesRequestHandler(FontManager appResources) {
        this.appResources = appResources;
    }

    public boolean canHandle(String url) {
        // A null URL is refused instead of throwing, and either the purple pattern or the plain
        // prefix qualifies.
        return url != null && (PurpleUrlPatterns.appDynamicResourcePattern.matcher(url).matches() || url.startsWith(RESOURCE_URL));
    }

    public WebResourceResponse handleRequest(WebResourceRequest request) {
        Matcher matcher = PurpleUrlPatterns.appDynamicResourcePattern.matcher(request.getUrl().toString());
        String path = matcher.matches() ? matcher.group(1)
                : request.getUrl().toString().startsWith(RESOURCE_URL) ? request.getUrl().getPath() : null;
        File file = path != null ? appResources.getFontFile(path) : null;
        if (file == null) {
            return null;
        }
        // An unknown extension gives a null MIME type, and no encoding is set.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        try {
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
