/*
 * A WebView subclass for the app's HTML screens. initialize turns on JavaScript and DOM storage,
 * exposes metadataBridge to pages as `_metadata`, and routes link loads through actionUrlManager.
 * setDisplayMode also writes the mode into that bridge. Native code pushes events to the page
 * through injectScript, and requestClose passes a close request on to every registered listener.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's web view for HTML screens: JavaScript on, the app's metadata readable by the page ({@code _metadata}),
 * the page told when it becomes active or inactive, its action URLs handed to the app, and listeners for the page's
 * request to close.
 */
public class PurpleWebView extends WebView {

    private final MetadataBridge metadataBridge = new MetadataBridge();

    /**
     * Copy-on-write, so requestClose iterates a snapshot: a listener may remove itself during its
     * callback, and adding the same listener twice keeps one entry.
     */
    private final Set<WebViewCloseListener> listeners = new CopyOnWriteArraySet<>();

    private ActionUrlManager actionUrlManager;

    private DisplayMode displayMode = DisplayMode.EMBEDDED;

    public PurpleWebView(Context context) {
        super(context);
    }

    public PurpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize(KioskLifecycleManager kiosk) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without a kiosk, no action URLs are handled until setActionUrlManager is called, and the
        // bridge gets no fallback source.
        if (kiosk != null) {
            actionUrlManager = kiosk.getActionUrlManager();
            metadataBridge.setFallbackSource(kiosk.getTracking());
        }
        // A page sees an added interface only after it next loads, so initialize should run before
        // the first page is loaded.
        addJavascriptInterface(metadataBridge, "_metadata");
        // the page's action URLs (purple://, pkapp:, pkitem://) go to the app
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The field is read at each navigation, so a later setActionUrlManager takes
                // effect; returning false lets the web view load the URL itself.
                return actionUrlManager != null && actionUrlManager.handleActionUrl(url);
            }
        });
    }

    public ActionUrlManager getActionUrlManager() {
        return actionUrlManager;
    }

    public void setActionUrlManager(ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
    }

    public MetadataBridge getMetadataJavaScriptInterface() {
        return metadataBridge;
    }

    public void setDisplayMode(DisplayMode displayMode, boolean showTitleBar, boolean showControls, boolean showStatusBar) {
        this.displayMode = displayMode;
        // MODAL, for example, is published to the page as display_mode "modal".
        metadataBridge.putMetadata("display_mode", displayMode.name().toLowerCase());
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void addListener(WebViewCloseListener listener) {
        listeners.add(listener);
    }

    public void removeListener(WebViewCloseListener listener) {
        listeners.remove(listener);
    }

    /** The page asked to be closed: tells the listeners. */
    public void requestClose() {
        for (WebViewCloseListener listener : listeners) {
            listener.onWebViewCloseRequested();
        }
    }

    public void injectScript(String script) {
        evaluateJavascript(script, null);
    }

    public void notifyActive() {
        // Pages listen with window.addEventListener('purpleActive', ...); the script runs
        // asynchronously and its result is ignored.
        injectScript("window.dispatchEvent(new Event('purpleActive'));");
    }

    public void notifyInactive() {
        injectScript("window.dispatchEvent(new Event('purpleInactive'));");
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }
}
