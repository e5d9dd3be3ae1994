package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * A {@link RequestInterceptor} that serves the requests it can handle and lets every url load.
 */
public interface WebviewRequestHandler extends RequestInterceptor {

    boolean canHandle(String url);

    WebResourceResponse handleRequest(WebResourceRequest request);

    @Override
    default WebResourceResponse interceptRequest(WebResourceRequest request) {
        // null leaves the request to the web view. handleRequest sees only urls that canHandle
        // accepted.
        return canHandle(request.getUrl().toString()) ? handleRequest(request) : null;
    }

    @Override
    default boolean shouldOverrideUrl(String urlString) {
        // false lets the web view load every url itself.
        return false;
    }
}
