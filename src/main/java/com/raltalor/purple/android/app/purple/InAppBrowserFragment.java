/*
 * Runs an in-app browser on a PurpleWebView inside a fragment. newInstance packs the URL, title
 * and display flags into arguments; onViewCreated reads them back, builds the view in
 * setupWebView, and either restores saved history or loads the URL. BrowserWebViewClient sends
 * unknown schemes to other apps, serves app resources, and replaces failed main-frame loads with a
 * blank page plus LoadFailedDialogFragment; that dialog's result makes navigateBackTo step back
 * past the blank page. BrowserChromeClient drives the progress bar, page title, fullscreen custom
 * views and console logging. The lifecycle methods pause and resume the view, switch cache mode as
 * connectivity changes, and onDestroyView tears everything down.
 */
package com.raltalor.purple.android.app.purple;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.audio.MediaJavaScriptInterface;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.UriUtils;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.commons.view.webview.MetadataBridge;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.commons.view.webview.WebViewCloseListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import java.io.File;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppBrowserFragment extends PurpleAppBaseFragment implements View.OnKeyListener, Toolbar.OnMenuItemClickListener, ConnectivityListener, DialogResultListener, WebViewCloseListener {

    /**
     * Optional hook that takes over handleBack from the default closeIfPossible.
     */
    public interface BackListener {
        void onBack();
    }

    private static final Logger logger = LoggerFactory.getLogger(InAppBrowserFragment.class);

    static {
        // Set in a static initializer so it runs before any instance of this fragment creates its
        // WebView or touches cookies, which is when the CookieManager accepts this flag.
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * Package-private so InAppBrowserFragmentMembersInjector can assign it. onStart, setupWebView
     * and openDownload use it without a null check, so injection must happen first.
     */
    KioskLifecycleManager kioskService;

    ConnectivityService connectivityMonitor;

    /**
     * Package-private because BrowserChromeClient reads it to decide whether page titles may
     * replace the logo.
     */
    boolean showAppLogo;

    /**
     * Also driven by BrowserChromeClient.onProgressChanged, which sets progress and fades it out
     * at 100.
     */
    ProgressBar progressBar;

    private BackListener backListener;

    private boolean showControls;

    private boolean showTitleBar;

    private boolean showStatusBar;

    private boolean allowOpenExternal;

    private boolean disableAppMenu;

    private String title;

    private MediaJavaScriptInterface mediaInterface;

    private Toolbar bottomToolbar;

    private ViewGroup webContainer;

    private PurpleWebView webView;

    /**
     * Kept so onDestroyView can leave any fullscreen custom view before the WebView is released.
     */
    private BrowserChromeClient chromeClient;

    public static InAppBrowserFragment newInstance(String url, String title, boolean showTitleBar, boolean hideUnified, boolean showStatusBar, boolean showNavigationBar, boolean allowOpenExternal) {
        return newInstance(url, title, showTitleBar, hideUnified, showStatusBar, showNavigationBar, allowOpenExternal, false, new WebFragmentContext());
    }

    /**
     * The hideUnified parameter is stored under ARG_SHOW_APP_LOGO, and showNavigationBar under
     * ARG_SHOW_CONTROLS. onViewCreated reads every flag back by these keys, so keys and readers
     * must change together.
     */
    public static InAppBrowserFragment newInstance(String url, String title, boolean showTitleBar, boolean hideUnified, boolean showStatusBar, boolean showNavigationBar, boolean allowOpenExternal, boolean disableAppMenu, WebFragmentContext webFragmentContext) {
        InAppBrowserFragment fragment = new InAppBrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("ARG_TITLE", title);
        args.putBoolean("ARG_SHOW_TITLE_BAR", showTitleBar);
        args.putBoolean("ARG_SHOW_STATUS_BAR", showStatusBar);
        args.putBoolean("ARG_SHOW_APP_LOGO", hideUnified);
        args.putBoolean("ARG_SHOW_CONTROLS", showNavigationBar);
        args.putBoolean("ARG_ALLOW_OPEN_EXTERNAL", allowOpenExternal);
        args.putBoolean("ARG_DISABLE_APP_MENU", disableAppMenu);
        args.putParcelable("ARG_WEB_FRAGMENT_CONTEXT", webFragmentContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void performInjection(PurpleActivityComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Option menu callbacks and onConfigurationChanged's invalidateOptionsMenu depend on the
        // fragment having an options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Key events reach onKey from the root view, which needs focus in touch mode to receive
        // them. setupWebView also registers the same listener on the WebView.
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        bottomToolbar = view.findViewById(R.id.toolbar_inapp_browser_bottom);
        webContainer = view.findViewById(R.id.container_inapp_browser);
        progressBar = view.findViewById(R.id.progress_inapp_browser);
        Bundle args = requireArguments();
        showTitleBar = args.getBoolean("ARG_SHOW_TITLE_BAR");
        showAppLogo = args.getBoolean("ARG_SHOW_APP_LOGO");
        showStatusBar = args.getBoolean("ARG_SHOW_STATUS_BAR");
        showControls = args.getBoolean("ARG_SHOW_CONTROLS");
        allowOpenExternal = args.getBoolean("ARG_ALLOW_OPEN_EXTERNAL");
        disableAppMenu = args.getBoolean("ARG_DISABLE_APP_MENU");
        String url = args.getString("url");
        title = args.getString("ARG_TITLE");
        // Must run before restoreState below, because this is where webView is created.
        setupWebView();
        // restoreState returns null when nothing could be restored. In that case, just as on a
        // fresh start, the argument URL is loaded instead.
        WebBackForwardList history = savedInstanceState == null ? null : webView.restoreState(savedInstanceState);
        if (savedInstanceState == null || history == null) {
            webView.loadUrl(url);
        }
        Context context = progressBar.getContext();
        Drawable progressDrawable = progressBar.getProgressDrawable();
        if (progressDrawable != null) {
            // mutate keeps the tint from changing the drawable state shared with other progress
            // bars.
            progressDrawable = progressDrawable.mutate();
            progressDrawable = ColorUtils.tintWithMode(context, progressDrawable, R.color.kiosk_progress_color, PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(progressDrawable);
        }
        // The bar is only visible when navigation controls are on; BrowserChromeClient still
        // updates it either way.
        progressBar.setVisibility(showControls ? View.VISIBLE : View.GONE);
        setupToolbarMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.resume();
        }
        // Paired with removeListener in onStop, so cache mode only follows connectivity while the
        // fragment is started.
        connectivityMonitor.addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!showTitleBar) {
            // The action bar is hidden again on every resume, because other screens may have shown
            // it.
            getAppCompatActionBar().hide();
        }
        if (webView != null) {
            webView.notifyActive();
        }
        FragmentActivity activity = requireActivity();
        Window window = activity.getWindow();
        // Resize mode lets the page shrink above the soft keyboard while this fragment is active;
        // onPause resets it so other screens keep their own behaviour.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPause() {
        FragmentActivity activity = requireActivity();
        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        if (webView != null) {
            webView.notifyInactive();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        connectivityMonitor.removeListener(this);
        if (webView != null) {
            webView.pause();
        }
        if (webView != null) {
            // Pausing the WebView alone is not relied on to stop HTML audio, so every audio
            // element is paused through script as well.
            webView.injectScript("document.querySelectorAll('audio').forEach(function(element) { element.pause(); });");
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // WebView history is saved into the fragment bundle and read back by restoreState in
            // onViewCreated.
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Custom view first, while the chrome client is still attached, then the WebView itself.
        hideCustomView();
        releaseWebView();
    }

    private void hideCustomView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
            chromeClient = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requireActivity().invalidateOptionsMenu();
        // The bottom toolbar menu is rebuilt on every configuration change; setupToolbarMenu
        // clears it before inflating, so items are not duplicated.
        setupToolbarMenu();
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        // A title is passed only when the app logo is not shown; with the logo on, the title slot
        // is null.
        ActionBarConfig actionBarConfig = new ActionBarConfig(showTitleBar, false, disableAppMenu, showAppLogo ? null : title, showAppLogo, true, showStatusBar, false);
        return actionBarConfig;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (webView != null) {
            // Only the key-up of BACK is handled, and only while the WebView has history.
            // Otherwise false is returned, so the event is not consumed here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (R.id.action_open_external == itemId) {
            String url = webView.getUrl();
            // Opens the page currently shown, not the one first loaded, in a custom tab.
            ActivityUtils.openCustomTab(requireActivity(), url, new int[0]);
            return true;
        } else if (R.id.action_forward == itemId) {
            webView.goForward();
            return true;
        } else if (R.id.action_back == itemId) {
            webView.goBack();
            return true;
        } else if (R.id.action_reload == itemId) {
            webView.reload();
            return true;
        } else if (android.R.id.home == itemId) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogResult(DialogFragment dialogFragment, int requestCode) {
        if (dialogFragment instanceof LoadFailedDialogFragment) {
            LoadFailedDialogFragment fragment = (LoadFailedDialogFragment) dialogFragment;
            // The dialog carries the URL that failed, so navigation can skip the blank page that
            // showErrorDialog loaded in its place.
            navigateBackTo(webView, fragment.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onConnected(NetworkType networkType) {
        // Connectivity callbacks only flip the cache mode; see setCacheEnabled.
        setCacheEnabled(true);
    }

    @Override
    public void onDisconnected() {
        setCacheEnabled(false);
    }

    @Override
    public void onWebViewCloseRequested() {
        handleBack();
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void handleBack() {
        // A registered BackListener fully replaces the default close behaviour.
        boolean handled = backListener != null;
        if (handled) {
            backListener.onBack();
        } else {
            closeIfPossible();
        }
    }

    public void updateTitle(String title) {
        FragmentActivity activity = requireActivity();
        // A NavigationHost activity shows the title itself; any other activity must be an
        // AppCompatActivity, since getAppCompatActionBar casts to it.
        if (activity instanceof NavigationHost) {
            ((NavigationHost) activity).showPage(title);
        } else {
            ActionBar actionBar = getAppCompatActionBar();
            actionBar.setTitle(title);
        }
    }

    private void setupWebView() {
        Context context = requireContext();
        webView = new PurpleWebView(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie control is per WebView and only exists from Lollipop on; older
            // versions fall back to the global accept flag above.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setOnKeyListener(this);
        // The view is attached and given its key listener before initialize receives the kiosk
        // service.
        webView.initialize(kioskService);
        // Registers this fragment for close requests, which onWebViewCloseRequested turns into
        // handleBack.
        webView.addListener(this);

        // When the app menu is disabled the page is told it is shown modally; otherwise it is
        // shown embedded.
        DisplayMode displayMode = disableAppMenu ? DisplayMode.MODAL : DisplayMode.EMBEDDED;
        webView.setDisplayMode(displayMode, showTitleBar, showControls, showStatusBar);

        chromeClient = new BrowserChromeClient(this, title);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        mediaInterface = new MediaJavaScriptInterface(requireActivity().getApplication(), webView);
        // The name "_media" must match the removeJavascriptInterface call in releaseWebView.
        webView.addJavascriptInterface(mediaInterface, "_media");
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> openDownload(url, userAgent, contentDisposition, mimeType, contentLength));
        // Allows pages to request new windows.
        webView.getSettings().setSupportMultipleWindows(true);
        // Sets the starting cache mode from the current connectivity; later changes arrive through
        // onConnected and onDisconnected.
        setCacheEnabled(connectivityMonitor.isConnected());
        // The argument must be present: newInstance always stores one, and a missing one would
        // fail on getMetadataBundle.
        WebFragmentContext webFragmentContext = requireArguments().getParcelable("ARG_WEB_FRAGMENT_CONTEXT");
        MetadataBridge metadataToHtmlBridge = webView.getMetadataJavaScriptInterface();
        Bundle metadataToHtmlBridgeBundle = webFragmentContext.getMetadataBundle();
        Set<String> keySet = metadataToHtmlBridgeBundle.keySet();
        // Each metadata entry is copied to the page bridge as a string, key by key.
        for (String key : keySet) {
            metadataToHtmlBridge.putMetadata(key, metadataToHtmlBridgeBundle.getString(key));
        }
    }

    private void openDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Uri uri = Uri.parse(url);
                // Only resource and file URIs are mapped to local files. A resource path is
                // resolved through the navigation's font file lookup.
                if (UriUtils.isResourceUri(uri) || UriUtils.isFileUri(uri)) {
                    File file = null;
                    if (UriUtils.isResourceUri(uri)) {
                        file = kioskService.getNavigation().getFontFile(uri.getPath());
                    } else if (UriUtils.isFileUri(uri)) {
                        file = new File(uri.getPath());
                    }
                    if (file != null && file.exists() && file.isFile()) {
                        // An existing regular file is exposed through the app's FileProvider,
                        // whose authority is the package name plus ".contentprovider", so another
                        // app can open it. If the file is missing, the original URI is opened
                        // unchanged.
                        uri = FileProvider.getUriForFile(activity, String.format("%s.contentprovider", activity.getPackageName()), file);
                    }
                }
                logger.debug("Open external url in chrome tab: {}", uri);
                ActivityUtils.openCustomTab(activity, uri.toString(), 1);
            }
        } catch (Exception exception) {
            logger.warn("Could not open url {}: {}", url, exception.getMessage(), exception);
        }
        final String webUrl = webView.getOriginalUrl();
        // No original URL and no history means the download was the only thing this browser
        // opened. For example, a fresh fragment whose argument URL started a download leaves
        // nothing to show, so the fragment backs out.
        if (webUrl == null && !webView.canGoBack()) {
            onBackPressed();
        }
    }

    // Without a connection, cached content is preferred over the network.
    private void setCacheEnabled(boolean online) {
        if (webView != null) {
            int cacheMode = online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK;
            webView.getSettings().setCacheMode(cacheMode);
        }
    }

    private void setupToolbarMenu() {
        // Without controls the toolbar's visibility, menu and listener are left as the layout
        // defines them.
        if (showControls) {
            Menu menu = bottomToolbar.getMenu();
            menu.clear();
            bottomToolbar.inflateMenu(R.menu.menu_inapp_browser);
            bottomToolbar.setVisibility(View.VISIBLE);
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                Drawable drawable = item.getIcon();
                ColorUtils.tint(requireContext(), drawable, R.color.app_actionbar_icon_color);
            }
            bottomToolbar.setOnMenuItemClickListener(this);
            int color = ContextCompat.getColor(requireContext(), R.color.app_actionbar_background_color);
            // Forces full alpha so the bar is opaque even if the configured colour is translucent.
            color = ColorUtils.withAlpha(color, 1.0f);
            bottomToolbar.setBackgroundColor(color);
            if (!allowOpenExternal) {
                MenuItem openExternal = menu.findItem(R.id.action_open_external);
                if (openExternal != null) {
                    openExternal.setVisible(false);
                }
            }
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            // Loads a blank page first so the current page stops. The default clients then stop
            // callbacks from reaching this fragment or its clients.
            webView.loadUrl("about:blank");
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeListener(this);
            webView.removeJavascriptInterface("_media");
            mediaInterface.destroy();
            // Nulling the field makes the null checks in the lifecycle and connectivity methods
            // skip the released view.
            webView = null;
        }
    }

    private ActionBar getAppCompatActionBar() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
        return appCompatActivity.getSupportActionBar();
    }

    // Goes back past the blank page that replaced a failed load.
    private void navigateBackTo(PurpleWebView webView, String url) {
        WebBackForwardList list = webView.copyBackForwardList();
        int itemIndex = list.getCurrentIndex();
        // At the first history entry there is nothing to go back to in the WebView, so the
        // fragment backs out.
        if (itemIndex == 0) {
            handleBack();
        } else {
            // Scans from the current entry down to index 1 for the blank page. If none is found,
            // no navigation happens.
            for (; itemIndex > 0; itemIndex--) {
                String itemUrl = com.google.common.base.Preconditions.checkNotNull(list.getItemAtIndex(itemIndex)).getUrl();
                if (itemUrl.equals("about:blank")) {
                    itemIndex--;
                    String backUrl = list.getItemAtIndex(itemIndex).getUrl();
                    if (backUrl.equals(url)) {
                        if (itemIndex == 0) {
                            handleBack();
                        } else {
                            // Example: history [A, B, blank] with current index 2 and failed URL
                            // B. The blank page is found at 2, the entry before it is B, so -2
                            // lands on A. With [B, blank], B is at index 0 and handleBack closes
                            // instead.
                            webView.goBackOrForward(-2);
                        }
                    } else {
                        // The entry before the blank page is not the failed URL, so stepping back
                        // one entry shows it again.
                        webView.goBackOrForward(-1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Static nested class that reaches the fragment only through its field.
     */
    private static class BrowserWebViewClient extends WebViewClient {
        private static final org.slf4j.Logger logger = LoggerFactory.getLogger(BrowserWebViewClient.class);

        private final InAppBrowserFragment fragment;

        BrowserWebViewClient(final InAppBrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Both overloads route to openExternalLink; true stops the WebView from loading the
            // URL itself.
            return openExternalLink(Uri.parse(url));
        }

        // the app resources (resource://dynamic/...) are served from the app's resource files
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A handler is built per request from the current navigation. Returning null lets the
            // WebView load the request normally.
            DynamicResourcesRequestHandler resources = new DynamicResourcesRequestHandler(fragment.kioskService.getNavigation());
            return resources.canHandle(request.getUrl().toString()) ? resources.handleRequest(request) : null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return openExternalLink(request.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            logger.debug("onReceivedError[view={}, request={} {}, error={} {}]", view, request.getMethod(), request.getUrl(), error.getErrorCode(), error.getDescription());
            // Reacts only from Lollipop on, and only to main-frame failures; failed sub-resources
            // are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                showErrorDialog(view, request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.debug("onReceivedError[view={}, errorCode={}, description={}, failingUrl={}]", view, errorCode, description, failingUrl);
            // Reacts only below Lollipop, and only when the failing URL is the page currently
            // shown, since this overload has no main-frame flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && failingUrl.equals(view.getUrl())) {
                showErrorDialog(view, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            logger.debug("onReceivedHttpError[request={}, errorResponse={}]", request.getUrl(), errorResponse.getReasonPhrase());
            // An HTTP error status on the main document gets the same blank page and dialog as a
            // network error.
            if (request.isForMainFrame()) {
                showErrorDialog(view, request.getUrl().toString());
            }
        }

        private boolean openExternalLink(Uri uri) {
            // Any scheme other than http, file, internal or resource is handed to the system as a
            // VIEW intent.
            if (!UriUtils.isHttpUri(uri) && !UriUtils.isFileUri(uri) && !UriUtils.isInternalUri(uri) && !UriUtils.isResourceUri(uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    logger.warn("Could not find activity for url: {}", intent, exception);
                }
                // Returns true even when no activity was found, so the WebView never tries to load
                // that scheme itself.
                return true;
            }
            return false;
        }

        private void showErrorDialog(WebView view, String url) {
            // The blank page replaces the failed page in history; navigateBackTo later looks for
            // it by its about:blank URL.
            view.loadUrl("about:blank");
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            // Showing the dialog after the state is saved would throw, so in that case only the
            // blank page is loaded.
            if (!fragmentManager.isStateSaved()) {
                LoadFailedDialogFragment dialogFragment = LoadFailedDialogFragment.newInstance(url);
                dialogFragment.show(fragmentManager, LoadFailedDialogFragment.TAG);
            }
        }
    }

    private static class BrowserChromeClient extends WebChromeClient {
        private static final org.slf4j.Logger logger = LoggerFactory.getLogger(BrowserChromeClient.class);

        private final InAppBrowserFragment fragment;

        private final String title;

        private View customView;

        private FrameLayout customViewContainer;

        private CustomViewCallback customViewCallback;

        BrowserChromeClient(final InAppBrowserFragment fragment, final String title) {
            this.fragment = fragment;
            this.title = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            fragment.progressBar.setProgress(newProgress);
            // At 100 the bar fades out over a second. Any lower value restores full alpha, so the
            // next load shows the bar again.
            if (newProgress == 100) {
                androidx.core.view.ViewCompat.animate(fragment.progressBar).alpha(0.0F).setDuration(1000L).start();
            } else {
                fragment.progressBar.setAlpha(1.0F);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String webviewTitle) {
            super.onReceivedTitle(view, webviewTitle);
            // The page title is shown only if no fixed title was given, the page is not the blank
            // placeholder, the fragment is resumed and no app logo is shown.
            if (TextUtils.isEmpty(title) && !"about:blank".equals(webviewTitle) && fragment.isResumed() && !fragment.showAppLogo) {
                fragment.updateTitle(webviewTitle);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Leaves any earlier custom view first, so only one container sits on the content
            // view.
            onHideCustomView();
            FragmentActivity activity = fragment.requireActivity();
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customViewContainer = new FrameLayout(activity);
            customViewContainer.setLayoutParams(full);
            customViewContainer.setBackgroundResource(android.R.color.black);
            // The custom view fills a black full-screen container on the activity's content view,
            // above the fragment's layout, with the status bar hidden.
            customViewContainer.addView(view, -1);
            decorView.addView(customViewContainer, -1);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Returns early if no custom view is shown, so hideCustomView in onDestroyView is
            // harmless then.
            if (customView == null) {
                return;
            }
            FragmentActivity activity = fragment.requireActivity();
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            decorView.removeView(customViewContainer);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            customViewContainer = null;
            customView = null;
            // Tells the WebView the custom view is gone, after the container has been removed and
            // the system UI restored.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    logger.error("onConsoleMessage: {} [{}:{}]", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
                    break;
                case WARNING:
                    logger.warn("onConsoleMessage: {} [{}:{}]", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
                    break;
                case LOG:
                case TIP:
                    logger.info("onConsoleMessage: {} [{}:{}]", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
                    break;
                case DEBUG:
                    logger.debug("onConsoleMessage: {} [{}:{}]", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
                    break;
            }
            // Returning true marks each message as handled after it has been sent to the matching
            // log level.
            return true;
        }
    }
}
