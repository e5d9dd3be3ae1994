/*
 * Reads issue and content identifiers, the content bundle and presentation flags from an arguments
 * Bundle once, in the constructor, and keeps them as final fields for the provider methods that
 * the factory classes call. provideViewModel combines those fields with boolean resources into an
 * IssueDataSource. provideContent and provideBridge form a chain: the content looked up by content
 * id is wrapped as the ResourceStore that provideStorytellingEngine puts into the engine
 * configuration. The static providers build the default AppConfiguration and the SharingManager
 * without any Bundle state.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.audio.MediaJavaScriptInterface;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.web.WebRequestHandlerAdapter;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
// import com.raltalor.purple.android.commons.view.webview.AppJavaScriptInterface;
// import com.raltalor.purple.android.commons.view.webview.ContentBundleInterface;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
// import com.raltalor.purple.android.commons.view.webview.PurpleJavaScriptInterface;
// import com.raltalor.purple.android.commons.view.webview.StateJavaScriptInterface;
// import com.raltalor.purple.android.commons.view.webview.StoreJavaScriptInterface;
import com.raltalor.purple.android.commons.view.webview.StorefrontJavaScriptInterface;
import com.raltalor.purple.android.commons.view.webview.TrackingJavaScriptInterface;
import com.raltalor.purple.android.commons.view.webview.consent.ConsentJavaScriptInterface;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.ContentProviderAdapter;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;
import com.raltalor.purple.script.engine.AppConfiguration;
import com.raltalor.purple.script.engine.DefaultScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
// import com.raltalor.purple.storytellingengine.android.layout.ContentFitStrategy;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
// import com.raltalor.purple.storytellingengine.android.util.NullChecks;

public class StorytellingModule {

    private final String issueId;

    private final String contentId;

    private final String contentName;

    private final ContentBundle contentBundle;

    private final boolean disableTocButton;

    private final TocStyle tocStyle;

    private final boolean tocPageLabelsEnabled;

    private final boolean preview;

    private final boolean forceContentSharingEnabled;

    private final boolean contentShareIconDisabled;

    /**
     * ARG_ISSUE_ID, ARG_CONTENT_ID, ARG_CONTENT_NAME and ARG_CONTENT_BUNDLE are required. Guava's
     * checkNotNull throws NullPointerException as soon as one is absent, so construction fails
     * before any provider can run. The boolean keys read as false when they are missing.
     */
    public StorytellingModule(Bundle args) {
        this.issueId = Preconditions.checkNotNull(args.getString("ARG_ISSUE_ID"));
        this.contentId = Preconditions.checkNotNull(args.getString("ARG_CONTENT_ID"));
        this.contentName = Preconditions.checkNotNull(args.getString("ARG_CONTENT_NAME"));
        this.contentBundle = Preconditions.checkNotNull(args.getParcelable("ARG_CONTENT_BUNDLE"));
        this.disableTocButton = args.getBoolean("ARG_DISABLE_TOC_BUTTON", false);
        // The stored int is an index into TocStyle's declaration order. A missing key reads as 0
        // and selects the first constant. A value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException. Reordering TocStyle's constants changes what stored
        // values mean.
        this.tocStyle = TocStyle.values()[args.getInt("ARG_TOC_STYLE")];
        this.tocPageLabelsEnabled = args.getBoolean("ARG_TOC_PAGE_LABELS_ENABLED");
        this.preview = args.getBoolean("ARG_PREVIEW");
        this.forceContentSharingEnabled = args.getBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED");
        this.contentShareIconDisabled = args.getBoolean("ARG_CONTENT_SHARE_ICON_DISABLED");
    }

    /**
     * Reads the feature switches from boolean resources on each call and passes them, together
     * with the Bundle fields, to the IssueDataSource constructor. The argument order must match
     * that constructor's parameters: most neighbouring arguments are booleans, so a swap would
     * still compile.
     */
    public IssueDataSource provideViewModel(Application app) {
        final Resources resources = app.getResources();

        final boolean bookmarksEnabled = resources.getBoolean(R.bool.presenter_bookmarks_enabled);
        final boolean bookmarkIconEnabled = resources.getBoolean(R.bool.presenter_bookmark_icon_enabled);
        final boolean tocEnabled = resources.getBoolean(R.bool.presenter_toc_enabled);
        final boolean contentShareEnabled = resources.getBoolean(R.bool.presenter_content_share_enabled);
        // The share icon is enabled only when the resource enables it and the Bundle does not
        // disable it. A resource value of true with ARG_CONTENT_SHARE_ICON_DISABLED set to true
        // gives false.
        final boolean contentShareIconEnabled = resources.getBoolean(R.bool.presenter_content_share_icon_enabled) && !contentShareIconDisabled;
        final boolean multiplePageShareEnabled = resources.getBoolean(R.bool.presenter_multiple_page_share_enabled);

        return new IssueDataSource(
                issueId,
                contentId,
                contentName,
                contentBundle,
                bookmarksEnabled,
                bookmarkIconEnabled,
                contentShareEnabled,
                contentShareIconEnabled,
                multiplePageShareEnabled,
                tocEnabled,
                disableTocButton,
                tocStyle,
                tocPageLabelsEnabled,
                preview,
                forceContentSharingEnabled);
    }

    /**
     * Adapts the looked-up content to the ResourceStore type that provideStorytellingEngine places
     * in the config.
     */
    public ResourceStore provideBridge(ContentProvider contentProvider) {
        return new ContentProviderAdapter(contentProvider);
    }

    /**
     * Looks content up by contentId, not issueId. Whatever the manager returns is passed back
     * unchanged, and ContentFactory rejects a null.
     */
    public ContentProvider provideContent(IssueContentManager kioskProvider) {
        return kioskProvider.getIssueContent(this.contentId);
    }

    /**
     * Assembles the engine configuration in four steps: it sets the resource store, registers
     * JavaScript objects under fixed names, sets the script configuration, and adds one request
     * interceptor before building. Each registration pairs a name with a function from a WebView
     * to the object exposed under that name, so objects that need the WebView are created with it.
     */
    public StorytellingConfig provideStorytellingEngine(
            Application app,
            ResourceStore resourceStore,
            AppConfiguration appConfiguration,
            Resources resources,
            KioskLifecycleManager kioskProvider
    ) {
        StorytellingConfig.Builder builder = new StorytellingConfig.Builder();
        builder.setResourceStore(resourceStore);

        // Left out, for want of what they name (README, "What compiles so far"):
        // - the _issue, _app, _purple, _store and _state JavaScript objects: ContentBundleInterface, AppJavaScriptInterface,
        //   PurpleJavaScriptInterface, StoreJavaScriptInterface and StateJavaScriptInterface are defined nowhere, and
        //   nothing in the project says which methods a page calls on them (createStoreHandler, createIssueHandler too);
        // - the content fit strategy (the string presenter_content_fit_strategy): ContentFitStrategy and
        //   NullChecks.parseContentFitStrategy are defined nowhere, and the engine's config has no fit strategy;
        // - lazy resource loading (the bool lazy_resource_loading_enabled): the engine's config has no such option;
        // - setOptionEnabled(true): the config has no such setter, and nothing says which option it names.
//        final ContentFitStrategy mode = NullChecks.parseContentFitStrategy(
//                resources.getString(R.string.presenter_content_fit_strategy));

//        final ContentBundleInterface contentBundleHandler = new ContentBundleInterface(contentBundle);
//        builder.addJavaScriptInterface("_issue", webView -> createIssueHandler(contentBundleHandler, webView));
//        builder.addJavaScriptInterface("_app", AppJavaScriptInterface::new);
        builder.addJavaScriptInterface("_tracking", webView -> createTrackingHandler(kioskProvider, webView));
//        builder.addJavaScriptInterface("_purple", PurpleJavaScriptInterface::new);
//        builder.addJavaScriptInterface("_store", webView -> createStoreHandler(kioskProvider, webView));
        builder.addJavaScriptInterface("_storefront", webView -> createStorefrontHandler(kioskProvider, webView));
        builder.addJavaScriptInterface("_media", webView -> createMediaHandler(app, webView));
//        builder.addJavaScriptInterface("_state", StateJavaScriptInterface::new);
        builder.addJavaScriptInterface("_consent", webView -> createConsentHandler(kioskProvider, webView));
//        builder.setContentFitStrategy(mode);
//        builder.setLazyResourceLoadingEnabled(resources.getBoolean(R.bool.lazy_resource_loading_enabled));
        builder.setAppConfiguration(appConfiguration);
//        builder.setOptionEnabled(true);

        final DynamicResourcesRequestHandler handler = new DynamicResourcesRequestHandler(kioskProvider.getNavigation());
        // Requests pass through a DynamicResourcesRequestHandler built from the kiosk's
        // navigation, wrapped so it fits the builder's interceptor type.
        builder.addRequestInterceptor(new WebRequestHandlerAdapter(handler));
        return builder.build();
    }

    /**
     * Backs tracking calls with the kiosk provider taken from the lifecycle manager. The service
     * is set before the object is returned, so the object is never handed out without it.
     */
    private static Object createTrackingHandler(KioskLifecycleManager kioskManager, WebView webView) {
        final TrackingJavaScriptInterface interfaze = new TrackingJavaScriptInterface();
        interfaze.setTrackingService(kioskManager.getKioskProvider());
        return interfaze;
    }

//    private static Object createStoreHandler(KioskLifecycleManager kioskManager, WebView webView) {
//        return new StoreJavaScriptInterface(webView, kioskManager.getStorage());
//    }

    private static Object createStorefrontHandler(KioskLifecycleManager kioksManager, WebView webView) {
        // The storefront object receives both the WebView and the whole lifecycle manager, rather
        // than one of its parts.
        return new StorefrontJavaScriptInterface(webView, kioksManager);
    }

    private static Object createMediaHandler(Application app, WebView webView) {
        // Creates the media object with the application and the WebView it is exposed in.
        return new MediaJavaScriptInterface(app, webView);
    }

//    private static Object createIssueHandler(ContentBundleInterface interfaze, WebView webView) {
//        return interfaze;
//    }

    private static Object createConsentHandler(KioskLifecycleManager kioskManager, WebView webView) {
        // The consent object receives the WebView plus the action URL manager and the consent
        // source from the lifecycle manager. Both getters run when the registered function is
        // invoked, not when the config is built.
        final ConsentJavaScriptInterface interfaze = new ConsentJavaScriptInterface(
                webView,
                kioskManager.getActionUrlManager(),
                kioskManager.getConsent());

        return interfaze;
    }

    /**
     * This is static and takes no arguments, so StrategyFactory can supply it without a module
     * instance. Each call returns a new DefaultScriptEngine.
     */
    public static AppConfiguration provideDefaultStrategy() {
        return new DefaultScriptEngine();
    }

    public static SharingManager providePresenter(AppConfig2 appConfig, KioskManager kioskManager) {
        // Builds the sharing manager from the app configuration.
        return new SharingManager(appConfig);
    }
}
