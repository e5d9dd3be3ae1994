/*
 * Shows the kiosk's promo as a storytelling page in a child container, and downloads and installs
 * the promo issue first when needed. On a fresh view it loads kiosk state off the main thread and
 * keeps the promo entry. It then reads that entry's install state once and either shows the
 * content or requests a download. A download waits for connectivity and installs each observed
 * storage, and issue state callbacks show the content once it is completely installed or hide it
 * on failure. After recreation the bundle saved under STATE_PAGES is reused instead. Widget
 * actions go to action URL handling, browser fragments, navigation, custom tabs or external
 * viewers, and a PromoHost parent is told when the promo appears or must be hidden.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.CrashReporter;
import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.InAppBrowserFragment;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.IssueContentFileProvider;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskPromoFragmentComponent;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PromoContent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.PromotionOpenActionEvent;
import com.raltalor.purple.android.presenter.storytelling.StorytellingCallbacks;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.util.UrlUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromoFragment extends PurpleKioskBaseFragment
    implements ConnectivityListener, IssueStateListener, StorytellingCallbacks {

    private static final Logger LOGGER = LoggerFactory.getLogger(PromoFragment.class);

    private static final String ARG_PROMO_CONTENT_ID = "ARG_PROMO_CONTENT_ID";

    private static final String ARG_PROMO_CONTENT_VERSION = "ARG_PROMO_CONTENT_VERSION";

    private static final String STATE_PAGES = "STATE_PAGES";

    /**
     * Source of the kiosk state whose promo entry selects the content to show.
     */
    KioskSyncManager kioskComponent;

    KioskConfiguration promoFactory;

    /**
     * Reads install state, and starts, installs and cancels downloads for the promo issue.
     */
    IssueContentManager issueContentManager;

    /**
     * Checked before any download. While offline, the fragment registers itself here as a
     * listener.
     */
    ConnectivityService networkMonitor;

    /**
     * Supplies the ActionUrlManager for open-action widgets and the navigator used for tracking
     * events.
     */
    KioskLifecycleManager kioskContext;

    /**
     * Creates the child storytelling fragment for the first content entry of the bundle.
     */
    StorytellingFragmentFactory storytellingFragmentFactory;

    /**
     * Queried by content id when the installed promo is shown.
     */
    ContentManager contentManager;

    /**
     * Injected manager used for ActionUrlAction. Open-action widgets take theirs from kioskContext
     * instead.
     */
    ActionUrlManager actionUrlManager;

    /**
     * Resolves scheme-less widget URLs to file URLs inside the promo content. It is built by
     * KioskPromoModule for this promo's content id.
     */
    ResourceStore contentProvider;

    /**
     * Last bundle passed to showContentBundle. It is saved across recreation under STATE_PAGES.
     */
    protected ContentBundle contentBundle;

    /**
     * Holds the kiosk-state and download subscriptions. Clearing it on view destruction disposes
     * them, so their callbacks stop reaching the destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Subscription of the bundle load started by showPromoContent. It is kept apart from the
     * composite, so it is disposed in onDestroy rather than when the view is destroyed.
     */
    protected Disposable disposable;

    private String promoContentId;
    /**
     * Null until kiosk state yields a promo. onDestroy cancels a download only when this is set.
     */
    private PromoContent promoContent;
    /**
     * Built in performInjection and exposed through getComponent.
     */
    private PurpleKioskPromoFragmentComponent component;
    private int promoContentVersion;

    /**
     * Only the content id and version go into the arguments. The PromoContent object itself is
     * read again from kiosk state in onViewCreated.
     */
    public static PromoFragment newInstance(PromoContent promoContent) {
        PromoFragment fragment = new PromoFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_PROMO_CONTENT_ID, promoContent.getContentId());
        args.putInt(ARG_PROMO_CONTENT_VERSION, promoContent.getVersion());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments before building the promo subcomponent, because the module needs the
     * content id and version. inject then fills the package-private fields. A fragment created
     * without arguments fails in requireArguments.
     */
    @Override
    protected void performInjection(final PurpleKioskContextActivityComponent component) {
        final Bundle arguments = requireArguments();
        promoContentId = arguments.getString(ARG_PROMO_CONTENT_ID);
        promoContentVersion = arguments.getInt(ARG_PROMO_CONTENT_VERSION);
        this.component = component.promoComponentBuilder()
            .module(new KioskPromoModule(promoContentId, promoContentVersion))
            .build();
        this.component.inject(this);
    }

    @Override
    protected View onCustomCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_promo, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view stays invisible until showContentBundle finds at least one content entry. Load
        // errors switch it to GONE instead.
        view.setVisibility(View.INVISIBLE);
        // A saved STATE_PAGES entry means a bundle was shown before recreation. In that case only
        // the promo entry is reloaded and no install check or download is started.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PAGES)) {
            disposables.add(
                kioskComponent.loadKioskState()
                    .map(bundle -> toOptional(bundle))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(kiosk -> {
                        restorePromoContent(savedInstanceState, kiosk);
                    }, e -> onLoadError(e))
            );
        } else {
            // Fresh start. When kiosk state has no promo, the filter turns the Single into an
            // empty Maybe, nothing further runs, and the view stays invisible.
            disposables.add(
                kioskComponent.loadKioskState()
                    .map(bundle -> toOptionalId(bundle))
                    .filter((Predicate<Optional<PromoContent>>) Optional::isPresent)
                    .map(optional -> optional.get())
                    .doOnSuccess((Consumer<PromoContent>) content -> {
                        setPromoContent(content);
                    })
                    .flatMapSingleElement(content -> fetchIssueSingle(content))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        handleInstallState(state);
                    }, e -> onLoadError(e))
            );
        }
    }

    /**
     * Wraps a possibly null promo entry so that the filter can drop the absent case.
     */
    private static Optional<PromoContent> toOptionalId(Bundle2 bundle) throws Exception {
        return Optional.fromNullable(bundle.getPromo());
    }

    private void setPromoContent(PromoContent content) throws Exception {
        promoContent = content;
    }

    /**
     * Turns the observed issue state into a one-shot snapshot of its first value.
     */
    private Single<IssueState> fetchIssueSingle(PromoContent promoContent) throws Exception {
        return issueContentManager.observeIssueState(promoContent).firstOrError();
    }

    /**
     * Example: PARTIALLY_INSTALLED with an update available requests a download, while
     * COMPLETELY_INSTALLED without one shows the content at once. Install states not listed in the
     * switch do nothing.
     */
    private void handleInstallState(IssueState state) throws Exception {
        IssueInstallState installState = state.getInstallState();
        boolean updateAvailable = state.isUpdateAvailable();
        switch (installState) {
            case NOT_INSTALLED:
                requestDownload();
                break;
            case PARTIALLY_INSTALLED:
            case COMPLETELY_INSTALLED:
                if (updateAvailable) {
                    requestDownload();
                } else {
                    showPromoContent();
                }
                break;
        }
    }

    /**
     * Same wrapping as toOptionalId, used on the restore path.
     */
    private static Optional<PromoContent> toOptional(Bundle2 bundle) throws Exception {
        return Optional.fromNullable(bundle.getPromo());
    }

    /**
     * If the kiosk no longer has a promo, the saved bundle is ignored and the host is told to hide
     * the promo.
     */
    private void restorePromoContent(Bundle savedInstanceState, Optional<PromoContent> optionalContent) throws Exception {
        if (optionalContent.isPresent()) {
            promoContent = optionalContent.get();
            // The STATE_PAGES check in onViewCreated guarantees the key exists, and
            // onSaveInstanceState writes it only for a non-null bundle.
            contentBundle = savedInstanceState.getParcelable(STATE_PAGES);
            showContentBundle(contentBundle);
        } else {
            notifyPromoHidden();
        }
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // Disposes the pending kiosk-state loads and downloads tied to this view.
        disposables.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before a bundle is shown. A recreated fragment then takes the fresh
        // path and checks the install state again.
        if (contentBundle != null) {
            outState.putParcelable(STATE_PAGES, contentBundle);
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.debug("onDestroy");
        // Cancels the promo download and unregisters the issue listener. The cancel is subscribed
        // without waiting for or handling its result.
        if (issueContentManager != null && promoContent != null) {
            issueContentManager.cancelDownload(promoContent, true).subscribe();
            issueContentManager.removeIssueStateListener(this);
        }
        // Unregisters from connectivity in case the fragment was still waiting for a network.
        if (networkMonitor != null) {
            networkMonitor.removeListener(this);
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * Reacts only to events for this promo's content id. A complete install shows the content, a
     * failed download hides the promo, and other transitions are ignored.
     */
    @Override
    public void onIssueStateChanged(String id, IssueState oldState, IssueState newState) {
        LOGGER.info("onIssueStateChanged[contentId={}, oldState={}, newState={}]", id, oldState, newState);
        if (id.equals(promoContent.getContentId())) {
            if (newState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
                showPromoContent();
            } else if (newState.getDownloadState() == IssueDownloadState.FAILED) {
                notifyPromoHidden();
            }
        }
    }

    @Override
    public void onConnected(NetworkType networkType) {
        LOGGER.debug("onConnected");
        if (networkMonitor.isConnected()) {
            networkMonitor.removeListener(this);
            startDownload();
        }
    }

    /**
     * Dispatches on the action type. The first matching branch wins, and action types not listed
     * are ignored.
     */
    @Override
    public void performAction(WidgetAction action) {
        if (action instanceof OpenActionWidget) {
            OpenActionWidget openActionWidget = (OpenActionWidget) action;
            // Open-action widgets use the lifecycle manager's ActionUrlManager, not the injected
            // field. When none is available the action is dropped without a log entry.
            ActionUrlManager actionUrlManager = kioskContext.getActionUrlManager();
            if (actionUrlManager != null) {
                // A scheme-less widget URL is first resolved against the promo content. A URL that
                // already has a scheme is passed through unchanged.
                String url = resolveUri(Uri.parse(openActionWidget.getUrl()));
                if (actionUrlManager.handleActionUrl(url)) {
                    postUrlEvent(url);
                } else {
                    LOGGER.warn("Unhandled action uri: {}", action);
                }
            }
        } else if (action instanceof STOpenWebUrlAction) {
            final STOpenWebUrlAction urlAction = (STOpenWebUrlAction) action;
            final String url = urlAction.getUrl();
            switch (urlAction.getTarget()) {
                case INTERNAL:
                    final boolean embedded = urlAction.getMode() == STOpenWebUrlAction.Mode.EMBEDDED;
                    final boolean showToolBar = urlAction.isShowToolbar();
                    // Showing the toolbar forces navigation on. For example, toolbar true with
                    // navigation false still passes showNavigation true.
                    final boolean showNavigation = showToolBar || urlAction.isShowNavigation();
                    final boolean hideAppMenu = urlAction.isHideAppMenu();
                    final boolean hideStatusBar = urlAction.isHideStatusBar();
                    // Embedded mode pushes an in-app browser fragment onto the kiosk activity.
                    // Otherwise the activity navigates to the URL.
                    if (embedded) {
                        openEmbeddedUrl(url, InAppBrowserFragment.newInstance(url, null, showToolBar, hideStatusBar, showNavigation, hideAppMenu, false));
                    } else {
                        openInternalUrl(url, showToolBar, hideStatusBar, showNavigation, hideAppMenu);
                    }
                    break;
                case EXTERNAL:
                    // The external case opens a custom tab and tracks the URL unconditionally.
                    ActivityUtils.openCustomTab(getActivity(), url, new int[0]);
                    postUrlEvent(url);
                    break;
            }
        } else if (action instanceof ActionUrlAction) {
            ActionUrlAction actionUrlAction = (ActionUrlAction) action;
            // This branch uses the injected manager, unlike the open-action branch.
            ActionUrlManager actionUrlManager = this.actionUrlManager;
            if (actionUrlManager != null) {
                String url = actionUrlAction.getUrl();
                if (actionUrlManager.handleActionUrl(url)) {
                    postUrlEvent(url);
                } else {
                    LOGGER.warn("Action url was not handled: {}", url);
                }
            }
        } else if (action instanceof STOpenFileAction) {
            final STOpenFileAction fileAction = (STOpenFileAction) action;
            // The resolved name is parsed again. If it still has no scheme, it becomes a content
            // URI for a file of this promo issue, with leading slashes trimmed so the path is
            // relative to the issue.
            final String filename = resolveUri(Uri.parse(fileAction.getUrl()));
            Uri uri = Uri.parse(filename);
            if (TextUtils.isEmpty(uri.getScheme())) {
                uri = IssueContentFileProvider.COMPANION.getUriForIssueFile(
                    getContext(),
                    promoContent.getIdentifier(),
                    StringsKt.trimStart(filename, new char[]{'/'})
                );
            }
            switch (fileAction.getTarget()) {
                case INTERNAL:
                    final boolean embedded = fileAction.getMode() == STOpenFileAction.Mode.EMBEDDED;
                    final boolean showToolbar = fileAction.isShowToolbar();
                    // Unlike the web URL branch, the toolbar flag does not force navigation on
                    // here.
                    final boolean showNavigation = fileAction.isShowNavigation();
                    final boolean hideAppMenu = fileAction.isHideAppMenu();
                    final boolean hideStatusBar = fileAction.isHideStatusBar();
                    if (embedded) {
                        openEmbeddedUrl(
                            uri.toString(),
                            InAppBrowserFragment.newInstance(uri.toString(), null, showToolbar, hideStatusBar, showNavigation, hideAppMenu, false)
                        );
                    } else {
                        openInternalUrl(uri.toString(), showToolbar, hideStatusBar, showNavigation, hideAppMenu);
                    }
                    break;
                case EXTERNAL:
                    try {
                        // Grants read access on the URI so the viewing app can open the issue
                        // file. If no app can handle it, only a warning is logged and no event is
                        // tracked.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOGGER.warn("Could not open url externally: {}", e.getMessage(), e);
                    }
                    break;
            }
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * Forwards the hide request to a PromoHost parent without any local cleanup.
     */
    public void onPromoUnavailable() {
        notifyPromoHidden();
    }

    public void onKioskPageChanged() {

    }

    public void onContentStarted() {

    }

    public void onRefresh() {

    }

    /**
     * Null until performInjection has run.
     */
    public PurpleKioskPromoFragmentComponent getComponent() {
        return component;
    }

    /**
     * When offline, the fragment waits as a ConnectivityListener, and onConnected starts the
     * download later.
     */
    private void requestDownload() {
        if (networkMonitor.isConnected()) {
            startDownload();
        } else {
            networkMonitor.addListener(this);
        }
    }

    /**
     * Registers for issue state changes first, so completion or failure reaches
     * onIssueStateChanged. The issue download completes, then each storage emitted by
     * observeDownloads has the promo installed into it. Nothing happens while promoContent is
     * null.
     */
    private void startDownload() {
        if (promoContent != null) {
            issueContentManager.addIssueStateListener(this);
            disposables.add(
                issueContentManager.downloadIssue(promoContent, false)
                    .andThen(
                        issueContentManager.observeDownloads()
                            .flatMapCompletable(storage -> downloadPromo(storage))
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PromoFragment::doNothing, e -> onDownloadError(e))
            );
        }
    }

    private Completable downloadPromo(Storage storage) throws Exception {
        // Installs the promo content into a storage emitted by the downloads stream.
        return issueContentManager.installContent(storage, promoContent, true);
    }

    /**
     * Logs the failure locally and to the crash reporter, then asks the host to hide the promo.
     * The view's visibility is left unchanged.
     */
    private void onDownloadError(Throwable throwable) throws Exception {
        LOGGER.warn("Cannot download promo: {}", throwable.getMessage(), throwable);
        CrashReporter.INSTANCE.logWarning(String.format(Locale.ENGLISH, "Cannot download promo: %s", throwable.getMessage()));
        notifyPromoHidden();
    }

    private static void doNothing() throws Exception {

    }

    /**
     * Loads the bundle for the promo's content id, shows it on success and hides the view on
     * failure. promoContent must already be set.
     */
    private void showPromoContent() {
        LOGGER.debug("showPromoContent");
        String contentId = promoContent.getContentId();
        this.disposable = ContentBundleLoader.load(contentManager.getContent(contentId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<ContentBundle>) bundle -> showContentBundle(bundle), (Consumer<Throwable>) e -> onLoadError(e));
    }

    /**
     * Load failures only set the view to GONE and do not notify the PromoHost, unlike download
     * failures.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        LOGGER.warn("Failed to load promo: {}", throwable.getMessage(), throwable);
        final View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the bundle before any check, so it is saved on recreation even if the fragment is
     * detached or has no view. Only the first content entry is displayed. An empty index leaves
     * the view invisible and notifies no host.
     */
    private void showContentBundle(final ContentBundle contentBundle) {
        this.contentBundle = contentBundle;
        if (isAdded()) {
            final View view = getView();
            if (view != null) {
                List<Content> contents = this.contentBundle.getIndex().getContents();
                if (!contents.isEmpty()) {
                    view.setVisibility(View.VISIBLE);

                    final Content content = contents.get(0);

                    final StorytellingFragment.StorytellingFragmentArguments storytellingArguments = new StorytellingFragment.StorytellingFragmentArguments();
                    storytellingArguments.setContent(content);
                    storytellingArguments.setPreviewContent(false);
                    storytellingArguments.setPurchasedContent(true);
                    storytellingArguments.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.kiosk_promo_background_color));

                    final StorytellingFragment storytellingFragment = storytellingFragmentFactory.createStorytellingFragment(storytellingArguments);

                    // After recreation the child fragment manager can already hold the restored
                    // storytelling fragment. A new one is added only when the container is empty,
                    // and otherwise the freshly created fragment is not used.
                    if (getChildFragmentManager().findFragmentById(R.id.container_promo_storytelling) == null) {
                        FragmentTransactions.addFragment(getChildFragmentManager(), R.id.container_promo_storytelling, storytellingFragment, false);
                    }

                    // The host is notified on every call that reaches this point, even when no
                    // fragment was added.
                    notifyPromoShown();
                }
            }
        }
    }

    /**
     * Only a parent fragment that implements PromoHost is notified. An activity host receives
     * nothing.
     */
    private void notifyPromoShown() {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PromoHost) {
            ((PromoHost) parentFragment).onPromoShown();
        }
    }

    private void notifyPromoHidden() {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PromoHost) {
            ((PromoHost) parentFragment).onPromoHidden();
        }
    }

    /**
     * Opens and tracks only when the activity is a KioskActivity. Otherwise nothing opens.
     */
    private void openEmbeddedUrl(final String url, final InAppBrowserFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof KioskActivity) {
            ((KioskActivity) activity).addFragment(fragment);
            postUrlEvent(url);
        }
    }

    /**
     * Opens and tracks only when the activity is a NavigationHost. The flags are passed in the
     * order that navigateWithOptions expects.
     */
    private void openInternalUrl(final String url, boolean showTitleBar, boolean hideStatusBar, boolean showNavigation, boolean hideAppMenu) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationHost) {
            ((NavigationHost) activity).navigateWithOptions(url, false, showTitleBar, hideStatusBar, showNavigation, hideAppMenu, new WebFragmentContext());
            postUrlEvent(url);
        }
    }

    /**
     * Tracking is skipped when the lifecycle manager has no navigator.
     */
    private void postUrlEvent(String url) {
        final KioskNavigator navigator = kioskContext.getKioskProvider();
        if (navigator != null) {
            navigator.trackEvent(new PromotionOpenActionEvent(url));
        }
    }

    /**
     * Example: a relative path such as images/map.pdf has no scheme and is resolved through the
     * content provider to a file URL. An http URL is returned as written.
     */
    private String resolveUri(final Uri uri) {
        final String urlString;
        if (TextUtils.isEmpty(uri.getScheme())) {
            urlString = UrlUtils.resolveFileUrl(contentProvider, uri, true);
        } else {
            urlString = uri.toString();
        }
        return urlString;
    }

    /**
     * Implemented by the parent fragment that embeds the promo, so it can react when the promo
     * becomes visible or must be hidden.
     */
    public interface PromoHost {

        void onPromoShown();

        void onPromoHidden();
    }
}
