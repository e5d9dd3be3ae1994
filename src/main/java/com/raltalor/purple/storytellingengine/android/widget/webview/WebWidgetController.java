/*
 * Drives a web widget. It creates a StorytellingWebView and applies the widget style to it. With
 * preload enabled, the widget's URL loads when content loads; with preload off, it loads each time
 * the view becomes visible and is replaced by about:blank when the view leaves sight. Local URLs
 * are rewritten on an io thread into an stcontent URL under the config id, which the web view
 * client serves from the resource store; remote URLs load directly. The load callback for a local
 * page is held in pendingCallback until the view reports the page through onPageLoaded.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.raltalor.purple.storytellingengine.android.DeviceCompat;
import com.raltalor.purple.storytellingengine.android.StorytellingBundle;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ShadowLayerDrawable;
import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebWidgetController extends AbstractWidgetController<WebViewModel, View> implements StorytellingWebView.PageLoadListener {

    private static final Logger logger = LoggerFactory.getLogger(WebWidgetController.class);

    /**
     * Set only when a remote URL loads; once true, onPageLoaded no longer delivers
     * pendingCallback.
     */
    private boolean pageLoaded;

    private final Rect screenRect = new Rect();

    /**
     * The engine view's area grown by half its size on each side. For example, 1080x1920 gives
     * (-540,-960) to (1620,2880), and a zoomable widget anywhere in it counts as visible.
     */
    private final Rect preloadRect = new Rect();

    /**
     * globalRect, globalOffset and parentRect are scratch objects reused by every visibility
     * check.
     */
    private final Rect globalRect = new Rect();

    private final Point globalOffset = new Point();

    /**
     * Callback of a local-page load, kept until onPageLoaded and dropped on unload.
     */
    private LoadCallback pendingCallback;

    private final Rect parentRect = new Rect();

    /**
     * Last computed visibility; updateVisibility acts only when it changes.
     */
    private boolean visible;

    /**
     * The running content-URL lookup. It is disposed before a new one starts and when the page is
     * unloaded.
     */
    private Disposable loadSubscription;

    @Override
    protected View inflateView(ViewGroup parent) {
        return createWebView(parent);
    }

    public WebWidgetController(StorytellingEngine environment, WebViewModel widget, AbstractWidgetController<? extends Widget,
            ? extends View> parentController) {
        super(environment, widget, parentController);
    }

    protected StorytellingWebView createWebView(ViewGroup parent) {
        return new StorytellingWebView(environment.getEnvironment().getContext(), this);
    }

    @Override
    protected void applyLayout(View view, ViewGroup parent) {
        super.applyLayout(view, parent);
        if (view instanceof StorytellingWebView) {
            StorytellingWebView storytellingWebView = (StorytellingWebView) view;
            // Registers for page-load notifications; destroy removes the registration.
            storytellingWebView.addPageLoadListener(this);
            WidgetStyle style = ((WebViewModel) widget).getStyle();
            if (style != null) {
                if (storytellingWebView.getBackground() instanceof ShadowLayerDrawable) {
                    ShadowDrawable shadowDrawable = ((ShadowLayerDrawable) view.getBackground()).getShadow();
                    if (shadowDrawable != null) {
                        storytellingWebView.setShadowDrawable(shadowDrawable);
                    }
                }
                int backgroundColor = ColorParser.parseColor(style.getBackgroundColor());
                // Any transparency in the style's background colour, meaning alpha below 255,
                // makes the web view's own background transparent.
                if (Color.alpha(backgroundColor) < 255) {
                    storytellingWebView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            storytellingWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public void destroy() {
        if (view != null) {
            ((StorytellingWebView) view).removePageLoadListener(this);
        }
        super.destroy();
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onPreload() throws IOException {
        // For a local URL, the path is read from the resource store ahead of time; empty and
        // remote URLs are skipped, and an IOException from the store propagates.
        String url = ((WebViewModel) widget).getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!UrlUtils.isRemoteUrl(url)) {
                Uri parsedUrl = Uri.parse(url);
                environment.getConfig().getResourceStore().readResourcePath(parsedUrl.getPath());
            }
        }
    }

    @Override
    protected void loadContent(StorytellingBundle bundle, LoadCallback loadCallback) {
        // With no view, the callback is never called.
        if (view == null) {
            return;
        }
        if (!environment.getConfig().isPreloadEnabled()) {
            // With preload off, the content counts as loaded at once, and updateVisibility loads
            // the page later.
            loadCallback.onLoaded();
        } else {
            loadUrl(loadCallback, (StorytellingWebView) view);
        }
    }

    @Override
    protected void onStartPlaying() {
        if (view != null) {
            ((StorytellingWebView) view).resume();
        }
    }

    @Override
    protected void onStopPlaying() {
        if (view != null) {
            ((StorytellingWebView) view).pauseMedia();
        }
    }

    @Override
    protected void onUnload() {
        if (view != null) {
            ((StorytellingWebView) view).pause();
            // Dropping the callback keeps a later page load from reporting for an unloaded widget.
            pendingCallback = null;
        }
    }

    @Override
    public void onLayout2(int l, int t, int r, int b) {
        super.onLayout2(l, t, r, b);
        StorytellingView engineView = environment.getView();
        int engineViewHeight = engineView.getHeight();
        int engineViewWidth = engineView.getWidth();
        int halfHeight = engineViewHeight / 2;
        int halfWidth = engineViewWidth / 2;
        screenRect.set(0, 0, engineViewWidth, engineViewHeight);
        preloadRect.set(-halfWidth, -halfHeight, engineViewWidth + halfWidth, engineViewHeight + halfHeight);
        // An empty Rect re-evaluates visibility right after layout, with no scroll bounds.
        updateVisibility(new Rect());
    }

    @Override
    public void updateVisibility(Rect scrollBounds) {
        super.updateVisibility(scrollBounds);
        // Zoomable widgets are tested against preloadRect; others need a visible rectangle through
        // every ancestor.
        boolean currentlyVisible = ((WebViewModel) widget).isZoomable() ? (isViewOnScreen(view)) : (isViewVisible(view));
        if (!visible && currentlyVisible) {
            ((StorytellingWebView) view).invalidate();
        }
        if (visible != currentlyVisible) {
            // With lazy loading the page is only kept loaded while the view is visible
            if (!environment.getConfig().isPreloadEnabled()) {
                if (currentlyVisible) {
                    // Lazy loads pass no callback, since loadContent already reported the content
                    // as loaded.
                    loadUrl(null, (StorytellingWebView) view);
                } else {
                    finishLoading();
                }
            }
            visible = currentlyVisible;
        }
    }

    @Override
    public void onPageLoaded() {
        if (!pageLoaded) {
            if (pendingCallback != null) {
                pendingCallback.onLoaded();
                pendingCallback = null;
            }
        }
    }

    private void loadUrl(LoadCallback loadCallback, StorytellingWebView storytellingWebView) {
        String url = ((WebViewModel) widget).getUrl();
        // Loads only when the URL is set and the view is not marked interactive; otherwise the
        // callback is called at once.
        if (!TextUtils.isEmpty(url) && !storytellingWebView.isInteractive()) {
            Uri parsedUri = Uri.parse(url);
            if (!UrlUtils.isRemoteUrl(url)) {
                disposeLoadSubscription();
                // The content URL is built on an io thread and applied on the main thread. An
                // absent value is filtered out; on error only a warning is logged. In either case
                // the callback is never called.
                loadSubscription = Observable.defer(() -> buildContentUri(parsedUri)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).filter(Optional::isPresent).map(Optional::get)
                        .subscribe(uri -> applyLoadedUrl(loadCallback, storytellingWebView, uri),
                                error -> logLoadError(error), () -> clearLoadSubscription());
            } else {
                // A remote page reports loaded immediately instead of waiting for onPageLoaded.
                pageLoaded = true;
                storytellingWebView.setInitialUrl(url);
                storytellingWebView.loadPage(url);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        } else if (loadCallback != null) {
            loadCallback.onLoaded();
        }
    }

    private ObservableSource<Optional<String>> buildContentUri(Uri uri) throws Exception {
        String contentUrl = new Uri.Builder().scheme("stcontent").authority(environment.getConfig().getId())
                .appendEncodedPath(uri.getEncodedPath()).encodedQuery(uri.getEncodedQuery())
                .encodedFragment(uri.getEncodedFragment()).build().toString();
        return Observable.just(Optional.fromNullable(contentUrl));
    }

    private void applyLoadedUrl(LoadCallback loadCallback, StorytellingWebView storytellingWebView, String uriString) throws Exception {
        if (!TextUtils.isEmpty(uriString)) {
            // Held until onPageLoaded delivers it.
            pendingCallback = loadCallback;
            storytellingWebView.setInitialUrl(uriString);
            storytellingWebView.loadPage(uriString);
        } else {
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        }
    }

    private static void logLoadError(Throwable error) throws Exception {
        logger.warn("Could not load local file: {}", error.getMessage());
    }

    private void clearLoadSubscription() throws Exception {
        // Runs on completion so disposeLoadSubscription does not dispose a finished lookup.
        loadSubscription = null;
    }

    private void disposeLoadSubscription() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
    }

    private void finishLoading() {
        // The lookup is disposed first, so a pending content URL cannot load after the blank page.
        disposeLoadSubscription();
        if (view != null) {
            ((StorytellingWebView) view).loadPage("about:blank");
        }
    }

    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() == View.VISIBLE) {
            // getGlobalVisibleRect is false when the view is fully clipped; it then counts as
            // visible only while the web view reports a custom view showing.
            if (view.getGlobalVisibleRect(globalRect)) {
                // Every ancestor up to the storytelling view must be visible and overlap the view
                View parent = (View) view.getParent();
                // The loop stops at the StorytellingView or at a parent that is not a View. Each
                // intersect narrows globalRect, so a chain of ancestors that together clip the
                // view away also returns false.
                while (parent != null && !(parent instanceof StorytellingView)) {
                    if (parent.getVisibility() != View.VISIBLE) {
                        return false;
                    }
                    parent.getGlobalVisibleRect(parentRect);
                    if (!globalRect.intersect(parentRect)) {
                        return false;
                    }
                    if ((parent.getParent()) instanceof View) {
                        parent = (View) parent.getParent();
                    } else {
                        break;
                    }
                }
                return true;
            } else {
                return ((StorytellingWebView) view).isShowingCustomView();
            }
        } else {
            return false;
        }
    }

    private boolean isViewOnScreen(View view) {
        if (view == null) {
            return false;
        } else if (view.getGlobalVisibleRect(globalRect, globalOffset)) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 21 || DeviceCompat.isSamsung && DeviceCompat.isLollipop) {
            globalRect.offsetTo(globalOffset.x, globalOffset.y);
        }
        // A view fully off screen still counts if its rectangle meets preloadRect, so a page
        // within half a screen stays loaded.
        return preloadRect.intersects(globalRect.left, globalRect.top, globalRect.right, globalRect.bottom);
    }

    public void setVisible(boolean visible) {
        // Overrides the tracked state, so the next updateVisibility compares against this value.
        // For example, setting true while on screen means no lazy load is triggered.
        this.visible = visible;
    }
}
