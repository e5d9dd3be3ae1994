package com.raltalor.purple.android.commons.view.webview;

/**
 * Notified when the page in a web view asks to be closed.
 */
public interface WebViewCloseListener {

    /**
     * Called by PurpleWebView.requestClose on the thread that asked to close.
     */
    void onWebViewCloseRequested();
}
