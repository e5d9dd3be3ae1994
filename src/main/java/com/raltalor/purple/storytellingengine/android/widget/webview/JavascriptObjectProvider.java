/*
 * Builds one script-visible object for a given WebView.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebView;

@FunctionalInterface
public interface JavascriptObjectProvider {
    Object get(WebView webView);
}
