package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * A {@link RequestInterceptor} is similar to
 * {@link android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView, String)}. Interceptors are
 * consulted in the order of the engine's interceptor list.
 */
public interface RequestInterceptor {

    /**
     * @see android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView, String)
     */
    WebResourceResponse interceptRequest(WebResourceRequest request);

    /**
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, WebResourceRequest)

     * @param urlString a string containing the url as it would appear in the url bar
     */
    boolean shouldOverrideUrl(String urlString);

}
