/*
 * Hosts one WebView for a story widget, sizing and scaling it from the model and controller and
 * driving its lifecycle. The constructor builds the WebView through initWebView, which installs
 * clients, settings and the JavaScript interfaces: the _enginewebview bridge, the configured
 * objects and _print. pause saves the page state and blanks the page on KitKat and later unless
 * preventUnload is set, and resume restores it. Loading "about:blank", or detaching from the
 * window while paused, tears the WebView down through detachWebView, which closes Closeable
 * interface objects and hides the widget. A later loadPage rebuilds the WebView because
 * chromeClient is then null. Page script reports its content size back through the bridge's
 * setDimension, which may zoom the body to fit the view.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowLayerDrawable;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ViewConstructor")
public class StorytellingWebView extends ViewGroup implements OnTouchListener, WidgetView<WebViewModel, WebWidgetController> {

    static final Logger LOG = LoggerFactory.getLogger(StorytellingWebView.class);

    static {
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * Replaced with a new instance each time initWebView runs, so callers of getWebView should not
     * hold on to an old reference.
     */
    private TouchGuardWebView webView;
    private Drawable foregroundDrawable;
    private final WebWidgetController controller;
    private final JavascriptLoader javascriptManager;

    @Nullable
    private String initialUrl;
    @Nullable
    private ShadowDrawable shadowDrawable;
    /**
     * Set by pause and cleared by resume; onDetachedFromWindow tears the WebView down only while
     * this is true.
     */
    private boolean paused;
    /**
     * Holds WebView state between pause and resume on KitKat and later. While it is non-null the
     * page has been blanked, so a second pause does not overwrite the saved state.
     */
    @Nullable
    private Bundle savedState;
    /**
     * Null after detachWebView; loadPage uses that to decide whether the WebView must be rebuilt.
     */
    @Nullable
    private WebViewChromeClient chromeClient;

    /**
     * When true, pause keeps the page loaded. resume resets it, so it must be set again before
     * each pause that should keep the page.
     */
    private boolean preventUnload;

    /**
     * Objects created by the configured providers for the current WebView; detachWebView closes
     * the Closeable ones and clears the list.
     */
    private final List<Object> javascriptObjects = new ArrayList<>();
    private final JavascriptBridge javascriptBridge;

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private final Set<PageLoadListener> pageLoadListeners;

    /**
     * Gates touch handling in onTouchEvent and the size report in updateDimensions; detachWebView
     * resets it to false.
     */
    boolean interactive;
    /**
     * Written by the bridge's setDimension; when true, disallowInterceptOnDown leaves parent
     * interception alone.
     */
    boolean horizontallyScrollable;

    public StorytellingWebView(Context context, WebWidgetController controller) {
        super(context);
        this.controller = controller;
        // The loader is handed to the WebViewClient created in initWebView.
        javascriptManager = (JavascriptLoader) controller.getEnvironment().getService("javascriptManager");
        javascriptBridge = new JavascriptBridge(this);
        initWebView();
        pageLoadListeners = new HashSet<>();
        // Before API 21, CookieSyncManager must exist before pause and resume call getInstance on
        // it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext());
        }
    }

    @Override
    public boolean canScrollVertically(final int direction) {
        // Reports scrollable if either the web content or the controller's swipe handling can move
        // in that direction.
        return webView.canScrollVertically(direction) || controller.hasSwipeBackward(direction);
    }

    @Override
    public boolean canScrollHorizontally(final int direction) {
        return webView.canScrollHorizontally(direction) || controller.hasSwipeForward(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Whether touches are taken from the WebView child is decided entirely by the controller.
        return controller.onInterceptTouch(this, event);
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        // Drawn before super.onDraw and before the children, so the shadow sits behind the web
        // content.
        ShadowDrawable shadow = shadowDrawable;
        if (shadow != null) {
            shadow.setBounds(0, 0, getWidth(), getHeight());
            shadow.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(@NonNull final Canvas canvas) {
        // Painted after the children, so the foreground covers the web content.
        super.dispatchDraw(canvas);
        Drawable foreground = foregroundDrawable;
        if (foreground != null) {
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller is told about the new size first; the page is then asked to report its
        // own content size.
        controller.onViewSizeChanged(w, h, oldw, oldh);
        updateDimensions();
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE pauses audio; INVISIBLE leaves playback running.
        if (visibility == GONE) {
            pauseMedia();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An unpaused view that is detached keeps its WebView and page.
        if (paused) {
            detachWebView(webView);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final WebViewModel model = getModel();

        final float scale = controller.getScale();
        final int originalWidth = model.getWidth();
        final int originalHeight = model.getHeight();

        // MATCH_PARENT takes the container's own bounds from the layout pass rather than the model
        // size.
        if (model.getLayoutMode() == LayoutMode.MATCH_PARENT) {
            int widthMeasuredSpec = r - l;
            int heightMeasuredSpec = b - t;
            if (model.isFillsParent()) {
                webView.layout(0, 0, widthMeasuredSpec, heightMeasuredSpec);
            } else {
                int parentWidth = model.getParent().getWidth();

                // The WebView is laid out at the parent's width and scaled down to the container.
                // Example: container 500x300, parent width 1000 gives a 1000x600 layout at scale
                // 0.5, which shows as 500x300. A zero container width yields height 0.
                int newHeight = widthMeasuredSpec == 0 ? 0 : heightMeasuredSpec * parentWidth / widthMeasuredSpec;
                float newScale = (float) widthMeasuredSpec / parentWidth;
                webView.layout(0, 0, parentWidth, newHeight);
                // Pivot at the top-left corner so the scaled content stays aligned with the
                // container's origin.
                webView.setPivotX(0);
                webView.setPivotY(0);
                webView.setScaleX(newScale);
                webView.setScaleY(newScale);
            }
        } else {
            if (model.isFillsParent()) {
                // Fill mode resizes the WebView itself so the page reflows; for example, a 400x300
                // model at scale 1.5 is laid out as 600x450 with no view scaling.
                webView.layout(0, 0, (int) (originalWidth * scale), (int) (originalHeight * scale));
            } else {
                // Otherwise the page is laid out at the model size and only visually scaled, so
                // its layout does not change with the scale.
                webView.layout(0, 0, originalWidth, originalHeight);
                webView.setPivotX(0);
                webView.setPivotY(0);
                webView.setScaleX(scale);
                webView.setScaleY(scale);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The container's own size comes from the controller; the WebView child is measured
        // separately below.
        int[] measurements = controller.measureLayout(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measurements[0], measurements[1]);
        WebViewModel model = getModel();
        if (model.getLayoutMode() == LayoutMode.MATCH_PARENT) {
            if (model.isFillsParent()) {
                webView.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // Example: a 500x300 spec gives ratio 0.6; with parent width 1000 the child is
                // measured 1000x600, matching what onLayout lays out.
                float ratio = (float) heightSize / widthSize;

                int parentWidth = model.getParent().getWidth();
                int newWidth = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                int newHeight = MeasureSpec.makeMeasureSpec((int) (parentWidth * ratio), MeasureSpec.EXACTLY);
                webView.measure(newWidth, newHeight);
            }
        } else {
            if (model.isFillsParent()) {
                // Fill mode measures the child to exactly the size the controller chose for the
                // container.
                int widthSize = MeasureSpec.makeMeasureSpec(measurements[0], MeasureSpec.EXACTLY);
                int heightSize = MeasureSpec.makeMeasureSpec(measurements[1], MeasureSpec.EXACTLY);
                webView.measure(widthSize, heightSize);
            } else {
                // Measured at the unscaled model size, matching onLayout, which applies the scale
                // afterwards.
                int widthSize = MeasureSpec.makeMeasureSpec(model.getWidth(), MeasureSpec.EXACTLY);
                int heightSize = MeasureSpec.makeMeasureSpec(model.getHeight(), MeasureSpec.EXACTLY);
                webView.measure(widthSize, heightSize);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When not interactive, touches on the container are reported as unhandled.
        return interactive && super.onTouchEvent(event);
    }

    @Override
    public void setAlpha(final float alpha) {
        super.setAlpha(alpha);
        // The background's shadow is shown only at full opacity; any alpha below 1 hides it.
        if (getBackground() instanceof ShadowLayerDrawable) {
            ShadowDrawable shadowDrawable = ((ShadowLayerDrawable) getBackground()).getShadow();
            if (shadowDrawable != null) {
                shadowDrawable.setVisible(alpha >= 1, false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered on the WebView. On up or cancel it lifts the intercept block set by
        // disallowInterceptOnDown; returning false lets the WebView still handle the event.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    public WebWidgetController getController() {
        return controller;
    }

    @Override
    @Nullable
    public Drawable getForegroundDrawable() {
        return foregroundDrawable;
    }

    @Override
    public WebViewModel getModel() {
        // The model is read from the controller on every call rather than cached here.
        return controller.getWidget();
    }

    @Override
    public void setForegroundDrawable(@NonNull final Drawable drawable) {
        foregroundDrawable = drawable;
    }

    public void loadPage(final String url) {
        // "about:blank" tears the WebView down instead of loading; any other URL first rebuilds
        // the WebView if an earlier teardown left chromeClient null.
        if ("about:blank".equals(url)) {
            detachWebView(webView);
        } else {
            if (chromeClient == null) {
                initWebView();
            }
            webView.loadUrl(url);
        }
    }

    public void resume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // State saved by pause is applied once and then dropped.
            if (savedState != null) {
                webView.restoreState(savedState);
                savedState = null;
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().startSync();
        }
        webView.onResume();
        paused = false;
        preventUnload = false;
    }

    public void pauseMedia() {
        // Pauses every audio element on the page; evaluateScript skips it while the page is blank.
        evaluateScript("document.querySelectorAll('audio').forEach(function(element) { element.pause(); });");
    }

    public void pause() {
        // Set before any other step so a later onDetachedFromWindow detaches the WebView even when
        // preventUnload kept the page.
        paused = true;
        if (!preventUnload) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Only the first pause saves state. Loading about:blank afterwards unloads the
                // page, so script injection and touches are ignored until resume restores it.
                if (savedState == null) {
                    savedState = new Bundle();
                    webView.saveState(savedState);
                    webView.loadUrl("about:blank");
                }
            }
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().stopSync();
            }
        }
        // Called even when preventUnload kept the page loaded.
        webView.onPause();
    }

    public void addPageLoadListener(PageLoadListener listener) {
        pageLoadListeners.add(listener);
    }

    public void removePageLoadListener(PageLoadListener listener) {
        pageLoadListeners.remove(listener);
    }

    public void setInitialUrl(String initialUrl) {
        this.initialUrl = initialUrl;
    }

    @Nullable
    public String getInitialUrl() {
        return initialUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setShadowDrawable(@Nullable ShadowDrawable shadowDrawable) {
        // Moves the drawable callback so the old shadow no longer invalidates this view and the
        // new one does.
        ShadowDrawable oldShadowDrawable = this.shadowDrawable;
        if (oldShadowDrawable != null) {
            oldShadowDrawable.setCallback(null);
        }
        this.shadowDrawable = shadowDrawable;
        if (shadowDrawable != null) {
            shadowDrawable.setCallback(this);
        }
    }

    @Nullable
    public ShadowDrawable getShadowDrawable() {
        return shadowDrawable;
    }

    public boolean isShowingCustomView() {
        return chromeClient != null && chromeClient.customView != null;
    }

    public void setPreventUnload(boolean preventUnload) {
        this.preventUnload = preventUnload;
    }

    protected void updateDimensions() {
        /*
         * dynamic webViews can adapt their width/height by themselves.
         * This data has to be sent back to the engine.
         */
        if (interactive) {
            // The page calls back into the bridge's setDimension with the html element's scroll
            // size.
            evaluateScript(
              "(function () {\n" +
              "    var htmlElement = document.getElementsByTagName('html')[0];\n" +
              "    window._enginewebview.setDimension(htmlElement.scrollWidth, htmlElement.scrollHeight);\n" +
              "})();");
        }
    }

    protected void disallowInterceptOnDown() {
        // Called when the page reports it consumed a touch-down. Unless the content scrolls
        // horizontally, parents are asked not to intercept until onTouch sees up or cancel.
        if (!horizontallyScrollable) {
            requestDisallowInterceptTouchEvent(true);
        }
    }

    Set<PageLoadListener> getPageLoadListeners() {
        // Read-only view over the live set.
        return Collections.unmodifiableSet(pageLoadListeners);
    }

    /**
     * Creates a fresh WebView, adds it as this container's child and wires it up. Setting
     * chromeClient here is what marks the WebView as attached.
     */
    private void initWebView() {
        //noinspection AndroidLintSetJavaScriptEnabled
        webView = new TouchGuardWebView(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later third-party cookies are enabled per WebView instance.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setOnTouchListener(this);
        // Fill mode lets the child match the container; otherwise it is added at the model's
        // unscaled size.
        if (getModel().isFillsParent()) {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(
              webView,
              new LayoutParams(getModel().getWidth(), getModel().getHeight()));
            webView.measure(getModel().getWidth(), getModel().getHeight());
        }
        chromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new StorytellingWebViewClient(this, javascriptManager));
        webView.setDownloadListener(this::onDownloadStart);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webSettings.setOffscreenPreRaster(true);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSupportZoom(true);

        WebViewModel model = getModel();
        boolean fillsParent = model.isFillsParent();
        boolean wideViewport = model.isWideViewport();

        // Three viewport cases. A wide viewport without fill uses overview mode to fit the page
        // width. Fill mode uses a wide viewport without overview at 100% scale. All other cases
        // use neither, also at 100%.
        if (wideViewport && !fillsParent) {
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
        } else {
            if (fillsParent) {
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setUseWideViewPort(true);
                webView.setInitialScale(100); // hint: 100 == 100%
            } else {
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setUseWideViewPort(false);
                webView.setInitialScale(100); // hint: 100 == 100%
            }
        }

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // The name must match the window._enginewebview calls made by updateDimensions.
        webView.addJavascriptInterface(javascriptBridge, "_enginewebview");
        // Each configured provider creates an object for this WebView; it is recorded so
        // detachWebView can close it.
        for (Entry<String, JavascriptObjectProvider> entry : controller.getEnvironment().getConfig().getJavascriptObjects().entrySet()) {
            Object o = entry.getValue().get(webView);
            webView.addJavascriptInterface(o, entry.getKey());
            javascriptObjects.add(o);
        }
        webView.addJavascriptInterface(new PrintBridge(webView, this), "_print");

        //noinspection deprecation
        webSettings.setAllowFileAccessFromFileURLs(false);
        //noinspection deprecation
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A transparent background lets the container's shadow and background show behind the
        // page.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressWarnings("UnusedParameters")
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not started here; the URL is passed to the chrome client's handleUrl.
        chromeClient.handleUrl(url);
    }

    protected void evaluateScript(String script) {
        // Only an exact "about:blank" URL is skipped; a null URL still reaches the injection
        // below.
        if ("about:blank".equals(webView.getUrl())) {
            // ignore js injection if webView is empty
            LOG.debug("ignoring js because webView is not loaded");
            return;
        }
        // KitKat and later use evaluateJavascript and discard the result; older versions run the
        // script as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(String.format("javascript:%s", script));
        }
    }

    private void detachWebView(WebView webView) {
        // Removes the same interface names that initWebView registered.
        webView.removeJavascriptInterface("_enginewebview");
        for (Entry<String, JavascriptObjectProvider> entry : controller.getEnvironment().getConfig().getJavascriptObjects().entrySet()) {
            webView.removeJavascriptInterface(entry.getKey());
        }
        webView.removeJavascriptInterface("_print");
        // Iterates over a copy and then clears the list; closeQuietly suppresses IOExceptions, so
        // one failing close does not stop the others.
        List<Object> objects = new ArrayList<>(javascriptObjects);
        for (int i = 0, size = objects.size(); i < size; i++) {
            Object o = objects.get(i);
            if (o instanceof Closeable) {
                IOUtils.closeQuietly((Closeable) o);
            }
        }
        javascriptObjects.clear();
        webView.setOnTouchListener(null);
        // Removes the WebView from this container, then blanks the page and installs default
        // clients so it no longer calls back into this view.
        webView.removeAllViews();
        removeAllViews();
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        chromeClient = null;
        interactive = false;
        // The widget is hidden and touch handling is off until a new page is loaded.
        controller.setVisible(false);
    }

    /**
     * Callback type kept in pageLoadListeners.
     */
    public interface PageLoadListener {
        void onPageLoaded();
    }

    /**
     * Exposed to pages as _enginewebview. JavascriptInterface methods run off the UI thread, which
     * is why zoom updates are posted to the owner.
     */
    private static class JavascriptBridge {
        private final StorytellingWebView owner;

        JavascriptBridge(StorytellingWebView owner) {
            this.owner = owner;
        }

        @SuppressWarnings("UnusedDeclaration")
        @JavascriptInterface
        public void setDimension(final String width, final String height) {
            // Any failure, such as a size string that does not parse as an integer, is caught and
            // only logged.
            try {
                final int widthInt = Integer.parseInt(width);
                final int heightInt = Integer.parseInt(height);

                WebView webView = owner.getWebView();
                WebViewModel model = owner.getModel();

                boolean horizontallyScrollable = webView.canScrollHorizontally(-1) || webView.canScrollHorizontally(1);
                owner.horizontallyScrollable = horizontallyScrollable;

                boolean wideViewport = model.isWideViewport();

                // The page is zoomed to fit only for a wide viewport that does not fill its
                // parent.
                if (!model.isFillsParent() && wideViewport) {
                    final int viewWidth = webView.getWidth();
                    final int viewHeight = webView.getHeight();
                    owner.post(() -> updateZoom(widthInt, viewWidth, heightInt, viewHeight));
                }
            } catch (Exception e) {
                // catch errors during js
                LOG.debug("Error during setDimension: {}", e.getMessage());
            }
        }

        private void updateZoom(final int contentWidth, final int viewWidth, final int contentHeight, final int viewHeight) {
            // The smaller ratio fits both axes. Example: a 400x300 view with 800x450 content gives
            // 0.5 and about 0.667, so zoom is 0.5. Zero content size counts as ratio 1.
            float scaleWidth = contentWidth == 0 ? 1f : (float) viewWidth / (float) contentWidth;
            float scaleHeight = contentHeight == 0 ? 1f : (float) viewHeight / (float) contentHeight;
            float scale = Math.min(scaleWidth, scaleHeight);
            // Locale.ENGLISH keeps a decimal point in the formatted number, so the zoom value
            // stays valid JavaScript in any locale.
            String script = String.format(Locale.ENGLISH, "(function() {\n" +
                                                          "    document.body.style.zoom = %f;\n" +
                                                          "})();", scale);
            owner.evaluateScript(script);
        }

        @SuppressWarnings("UnusedDeclaration")
        @JavascriptInterface
        public void downConsumed() {
            // Lets page script report that it handled a touch-down.
            owner.disallowInterceptOnDown();
        }
    }

    /**
     * Ignores touches while no page is loaded or the page is "about:blank", such as after pause or
     * detachWebView.
     */
    static class TouchGuardWebView extends WebView {
        TouchGuardWebView(final Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            return getUrl() != null && !"about:blank".equals(getUrl()) && super.onTouchEvent(event);
        }
    }

}
