/*
 * Connects a storefront page running in an Android WebView to the kiosk's catalog, purchase,
 * download and login services. Each method exposed to JavaScript starts an RxJava chain that loads
 * data on the io scheduler, turns the result into JSON, builds a call to a window.purple callback
 * carrying the caller's callback id, and runs that script on the main thread through
 * evaluateScript. Most request methods answer with an empty array or null when loading fails, so
 * the page's callback is still invoked. Two push channels, switched by hasIssueStateListeners and
 * hasKioskUpdateListeners, forward issue state changes and login or catalog reload events as
 * notification scripts until they are switched off or dispose runs. Issue state changes arrive
 * through onIssueStateChanged, which feeds a subject that the issue state channel subscribes to.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.util.WebViewKt;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentFileProvider;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.IssueLookupKt;
import com.raltalor.purple.android.kiosk.purple.model.JsonObjectUtil;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Category;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Product;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Subscription;

import io.reactivex.SingleSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JavaScript interface that provides functionality to create a custom storefront.
 */
public class StorefrontJavaScriptInterface implements IssueStateListener {

    private static final Logger LOG = LoggerFactory.getLogger(StorefrontJavaScriptInterface.class);

    /**
     * Target of every generated script, and the source of the Context used to build issue file
     * URIs.
     */
    private final WebView webView;

    /**
     * Catalog source: loads the kiosk state, resolves issues by id, deletes issues, refreshes the
     * catalog and accepts load listeners.
     */
    private final KioskManager kioskManager;

    /**
     * Purchase and entitlement checks, taken from the lifecycle manager's storage; decides which
     * issues are listed, opened or marked purchased.
     */
    private final KioskService kioskPurchasesManager;

    /**
     * Download manager: starts and cancels downloads, reports issue states and content, and holds
     * this object as an issue state listener while the page listens.
     */
    private final IssueContentManager issueInstallStates;

    /**
     * Checked only by updateStorefront; a null monitor makes that call report UNKNOWN.
     */
    private final ConnectivityService connectivityMonitor;

    /**
     * Supplies the login state stream that hasKioskUpdateListeners turns into LOGIN and LOGOUT
     * notifications.
     */
    private final EntitlementManager entitlementManager;

    /**
     * Opens content, shows the cleanup screen and exposes the config that decides how issue state
     * names are computed.
     */
    private final KioskLifecycleManager kioskContext;

    /**
     * Holds the single merged login and catalog reload subscription; clear() disposes it but keeps
     * the container usable for the next subscription.
     */
    private final io.reactivex.disposables.CompositeDisposable kioskUpdateDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Holds the subscription to issueStateSubject while the page has issue state listeners;
     * cleared when the page reports none.
     */
    private final io.reactivex.disposables.CompositeDisposable issueStateDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Loads the ContentBundle of an issue for both the pages and the table of contents requests.
     */
    private ContentBundleLoader callbackSink = new BundleLoader();

    /**
     * A PublishSubject keeps no history, so state changes pushed while nothing subscribes are lost
     * rather than replayed later.
     */
    private final io.reactivex.subjects.PublishSubject<IssueStateChange> issueStateSubject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Last value reported by the page; compared with each new value so subscribing and registering
     * happen only on a false to true change.
     */
    private boolean issueStateListening;

    /**
     * Same role as issueStateListening for the kiosk update channel.
     */
    private boolean kioskUpdateListening;

    /**
     * Every service is read once from kioskContext and kept for the object's lifetime;
     * kioskContext must not be null here because its getters are called directly.
     */
    public StorefrontJavaScriptInterface(WebView webView, KioskLifecycleManager kioskContext) {
        this.webView = webView;
        this.kioskContext = kioskContext;
        this.kioskManager = kioskContext.getKioskManager();
        this.kioskPurchasesManager = kioskContext.getStorage();
        this.issueInstallStates = kioskContext.getDownloadManager();
        this.connectivityMonitor = kioskContext.getConnectivity();
        this.entitlementManager = kioskContext.getEntitlementManager();
    }

    @Override
    public void onIssueStateChanged(final String issueId, final IssueState previousIssueState, final IssueState issueState) {
        // The previous state is dropped; only the id and new state travel on, and they reach the
        // page only while hasIssueStateListeners(true) has subscribed to the subject.
        issueStateSubject.onNext(new IssueStateChange(issueId, issueState));
    }

    /**
     * Called from JavaScript to retrieve the subscriptions.
     *
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getSubscriptions(final String callbackId) {
        LOG.debug("getSubscriptions[callbackId={}]", callbackId);
        // cache() makes the kiosk state load happen once, although this stream is subscribed
        // twice: once to collect subscriptions and once per subscription to find the publications
        // that offer it.
        final Observable<Publication> publications = kioskManager.loadKioskState()
                .flatMapObservable(bundle -> Observable.fromIterable(bundle.getSections()))
                .cache();
        // Subscriptions are collected from all publications and made unique by product id, passed
        // together to addAndCheckAll, then emitted one by one as JSON carrying a purchase state
        // and the ids of every publication offering that product.
        publications
                .flatMap((io.reactivex.functions.Function<Publication, io.reactivex.ObservableSource<Subscription>>) s -> Observable.fromIterable(s.getSubscriptions()))
                .cache()
                .distinct(Product::getProductId)
                .toList()
                .flatMapObservable(subscriptions -> kioskPurchasesManager.addAndCheckAll(subscriptions).flatMapObservable(products -> Observable.fromIterable(subscriptions)))
                .map((io.reactivex.functions.Function<Subscription, androidx.core.util.Pair<Subscription, JSONObject>>) sub -> androidx.core.util.Pair.create(sub, sub.toJson()))
                .doOnNext(pair -> {
                    try {
                        // The empty array is added up front and filled later by reference, so the
                        // JSON emitted at the end already lists every matching publication.
                        pair.second.put("publicationIds", new JSONArray());
                    } catch (JSONException e) {
                        throw new IllegalStateException("Could not add publication ids array", e);
                    }
                })
                .doOnNext(pair -> {
                    final Subscription subscription = pair.first;
                    // Entitlement is checked after addAndCheckAll has completed for the whole
                    // list, so each lookup sees the result of that check.
                    boolean purchased = kioskPurchasesManager.isEntitled(subscription.getProductId());
                    JsonObjectUtil.putString(pair.second, "state", purchased ? "PURCHASED" : "NONE");
                })
                .flatMap(pair -> publications
                        .filter(publication -> {
                            // Matching is by product id, not by object, because distinct kept only
                            // the first Subscription instance for each product; with publications
                            // A{S1} and B{S1,S2}, S1 gets publicationIds [A, B] and S2 gets [B].
                            for (Subscription sub2 : publication.getSubscriptions()) {
                                if (sub2.getProductId().equals(pair.first.getProductId())) {
                                    return true;
                                }
                            }
                            return false;
                        })
                        .doOnNext(publication -> {
                            // toList waits until every matching publication has appended its id
                            // before the same pair is emitted again, so the array is complete when
                            // serialized.
                            final JSONArray publicationIds = pair.second.optJSONArray("publicationIds");
                            if (publicationIds != null) {
                                publicationIds.put(publication.getId());
                            }
                        })
                        .toList()
                        .flatMapObservable(list -> Observable.just(pair)))
                .map(p -> p.second)
                .toList()
                .map(JSONArray::new)
                .map(ps -> String.format("window.purple.storefront._onSubscriptionsLoaded('%s', %s);",
                        callbackId,
                        ps))
                .onErrorResumeNext(throwable -> {
                    // Any failure in loading, checking or building JSON is logged and answered
                    // with an empty array, so the page's callback still runs.
                    LOG.warn("Error getting subscriptions: {}", throwable.getMessage(), throwable);
                    return Single.just(String.format("window.purple.storefront._onSubscriptionsLoaded('%s', %s);",
                            callbackId,
                            new JSONArray()));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    // The onErrorResumeNext above turns upstream failures into a fallback script,
                    // so this error handler is not expected to receive them; the same holds for
                    // the handlers of the other request methods.
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the publications.
     *
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getPublications(final String callbackId) {
        LOG.debug("getPublications[callbackId={}]", callbackId);
        // Each section of the kiosk state is serialized in its original order; an empty catalog
        // produces an empty array.
        kioskManager.loadKioskState()
                .flatMapObservable(bundle -> Observable.fromIterable(bundle.getSections()))
                .map(Publication::toJson)
                .toList()
                .map(JSONArray::new)
                .map(ps -> String.format("window.purple.storefront._onPublicationsLoaded('%s', %s);",
                        callbackId,
                        ps))
                .onErrorResumeNext(throwable -> {
                    // Failures produce an empty array rather than leaving the callback unanswered.
                    LOG.warn("Error getting publications: {}", throwable.getMessage(), throwable);
                    return Single.just(String.format("window.purple.storefront._onPublicationsLoaded('%s', %s);",
                            callbackId,
                            new JSONArray()));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the issues of a publication.
     *
     * @param publicationId The app publication id.
     * @param callbackId    the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssues(final String publicationId, final String callbackId) {
        LOG.debug("getIssues[publicationId={}, callbackId={}]", publicationId, callbackId);
        // Only the publication whose id equals publicationId contributes, and of its issues only
        // those the purchase service reports via hasIssue; an unknown id yields an empty array,
        // and a null id throws inside the filter, which ends in the empty-array fallback.
        kioskManager.loadKioskState()
                .flatMapObservable(bundle -> Observable.fromIterable(bundle.getSections()))
                .filter(publication -> publicationId.equals(publication.getId()))
                .flatMap((io.reactivex.functions.Function<Publication, io.reactivex.ObservableSource<Issue>>) p -> Observable.fromIterable(p.getThumbnails()))
                .filter(kioskPurchasesManager::hasIssue)
                .map(Issue::toJson)
                .toList()
                .map(JSONArray::new)
                .map(is -> String.format("window.purple.storefront._onIssuesLoaded('%s', %s);",
                        callbackId,
                        is))
                .onErrorResumeNext(throwable -> {
                    // Load or serialization errors are logged and answered with an empty array.
                    LOG.warn("Error getting issues: {}", throwable.getMessage(), throwable);
                    return Single.just(String.format("window.purple.storefront._onIssuesLoaded('%s', %s);",
                            callbackId,
                            new JSONArray()));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the information for a given issue.
     *
     * @param issueId    The app issue id.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssueById(final String issueId, final String callbackId) {
        kioskManager.loadKioskState()
                .flatMapMaybe(bundle -> {
                    // A PreviewIssue is unwrapped to the full Issue it refers to; any other
                    // result, including null, gives an empty Maybe, which defaultIfEmpty turns
                    // into a null argument for the callback.
                    final BaseIssue issue = IssueLookupKt.findIssueById(bundle, issueId);
                    if (issue instanceof PreviewIssue) {
                        return Maybe.just(((PreviewIssue) issue).getIssue());
                    } else if (issue instanceof Issue) {
                        return Maybe.just(((Issue) issue));
                    } else {
                        return Maybe.empty();
                    }
                })
                .map(Issue::toJson)
                .map(issue -> String.format("window.purple._callCallbackFunction('%s', %s);",
                        callbackId,
                        issue))
                .defaultIfEmpty(String.format("window.purple._callCallbackFunction('%s', %s);",
                        callbackId,
                        "null"))
                .onErrorResumeNext(throwable -> {
                    // Errors are logged and answered with a null result through the storefront's
                    // _onIssuesLoaded callback.
                    LOG.warn("Error getting issues: {}", throwable.getMessage(), throwable);
                    return Maybe.just(String.format("window.purple.storefront._onIssuesLoaded('%s', %s);",
                            callbackId,
                            "null"));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve all categories that are currently available.
     *
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getCategories(final String callbackId) {
        LOG.debug("getCategories[callbackId={}]", callbackId);
        // Categories come from the bundle's links and are serialized in order; failures produce an
        // empty array.
        kioskManager.loadKioskState()
                .flatMapObservable(bundle -> Observable.fromIterable(bundle.getLinks()))
                .map(Category::toJson)
                .toList()
                .map(JSONArray::new)
                .map(ps -> String.format("window.purple.storefront._onCategoriesLoaded('%s', %s);",
                        callbackId,
                        ps))
                .onErrorResumeNext(throwable -> {
                    LOG.warn("Error getting categories: {}", throwable.getMessage(), throwable);
                    return Single.just(String.format("window.purple.storefront._onCategoriesLoaded('%s', %s);",
                            callbackId,
                            new JSONArray()));
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve information about the download and installation state of given issues.
     *
     * @param issueIds   Array of Ids of {@link BaseIssue}s to get states for.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssueStates(final String[] issueIds, final String callbackId) {
        LOG.debug("getIssueStates[callbackId={}]", callbackId);
        // concatMapMaybe keeps the order of the requested ids and leaves out ids that
        // getIssueInfoById cannot resolve, so ["a", "x", "b"] with unknown "x" yields two entries,
        // for a and b. subscribeOn comes first so the lookups run on the io scheduler.
        Observable.fromArray(issueIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMapMaybe(kioskManager::getIssueInfoById)
                .concatMap(this::issueStateJson)
                .toList()
                .map(JSONArray::new)
                .map(ps -> String.format("window.purple.storefront._onIssueStatesLoaded('%s', %s);",
                        callbackId,
                        ps))
                .onErrorResumeNext(throwable -> {
                    // Any failure replaces the whole answer with an empty array, including entries
                    // already resolved.
                    LOG.warn("Error getting issue states: {}", throwable.getMessage(), throwable);
                    return Single.just(String.format("window.purple.storefront._onIssueStatesLoaded('%s', %s);",
                            callbackId,
                            new JSONArray()));
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to initiate the download of an issue.
     *
     * @param issueId the internal id of an issue.
     */
    @JavascriptInterface
    public void startDownload(final String issueId) {
        LOG.debug("startDownload[issueId={}]", issueId);
        // An unknown id gives an empty Maybe, so nothing is downloaded and, unlike the request
        // methods, nothing is reported back to the page.
        kioskManager.getIssueInfoById(issueId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issue -> {
                    // The download is started and left to run on its own; the cleanup check below
                    // does not wait for it.
                    issueInstallStates.downloadIssue(issue, true).subscribe();
                    // After each download start, storage is checked for needed cleanup, and the
                    // result is handled on the main thread because it may open the cleanup screen.
                    IssueCleanupManager issueCleanupManager = kioskContext.getKioskState();
                    issueCleanupManager.checkCleanupNeeded()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                if (response) {
                                    // Only a true response shows the screen, for the target
                                    // supplied by the same cleanup manager that ran the check.
                                    kioskContext.showIssueCleanup(issueCleanupManager.getCleanupTarget());
                                }
                            }, throwable -> LOG.warn("Error: {}", throwable.getMessage(), throwable));
                }, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to pause the download of an issue.
     *
     * @param issueId the internal id of an issue.
     */
    @JavascriptInterface
    public void pauseDownload(final String issueId) {
        LOG.debug("pauseDownload[issueId={}]", issueId);
        // Cancels the running download of the resolved issue; unknown ids do nothing and the page
        // receives no result.
        kioskManager.getIssueInfoById(issueId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issue -> issueInstallStates.cancelDownload(issue, false).subscribe(), e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to delete the downloaded content of a given issue.
     *
     * @param issueId    the internal id of an issue.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void deleteIssue(final String issueId, final String callbackId) {
        LOG.debug("deleteIssue[issueId={}, callbackId={}]", issueId, callbackId);
        // The issue's state is read only after deleteIssue completes, so the page receives the
        // post-deletion state; an unknown id emits nothing, and no callback runs at all.
        kioskManager.getIssueInfoById(issueId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapObservable(issue -> kioskManager.deleteIssue(issue).andThen(issueStateJson(issue)))
                .map(json -> String.format("window.purple.storefront._onIssueDeleted('%s', %s);",
                        callbackId,
                        json))
                .onErrorReturnItem(String.format("window.purple.storefront._onIssueDeleted('%s', %s);",
                        callbackId,
                        "null"))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the base URL for a given issue.
     *
     * @param issueId    the app issue id.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssueBaseUrl(final String issueId, final String callbackId) {
        // checkNotNull throws at once, on the calling thread, if either service is missing, before
        // any chain is built.
        final KioskManager kioskManager = com.google.common.base.Preconditions.checkNotNull(this.kioskManager);
        final IssueContentManager issueContentManager = com.google.common.base.Preconditions.checkNotNull(this.issueInstallStates);
        LOG.debug("getIssueBaseUrl[issueId={}, callbackId={}]", issueId, callbackId);
        // Only the first reported state counts; the URL is produced only when that state is
        // COMPLETELY_INSTALLED, otherwise an unknown id, a partial install or an error all end as
        // an absent Optional.
        kioskManager.getIssueInfoById(issueId)
                .flatMap((io.reactivex.functions.Function<BaseIssue, io.reactivex.MaybeSource<androidx.core.util.Pair<BaseIssue, IssueState>>>) issue -> issueContentManager
                        .observeIssueState(issue).firstElement().map(issueState -> androidx.core.util.Pair.create(issue, issueState)))
                .filter((io.reactivex.functions.Predicate<androidx.core.util.Pair<BaseIssue, IssueState>>) pair -> pair.second.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED)
                .map(pair -> pair.first)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(this::issueBaseUri)
                .map(com.google.common.base.Optional::of)
                .defaultIfEmpty(com.google.common.base.Optional.absent())
                .onErrorReturnItem(com.google.common.base.Optional.absent())
                .map(uri -> String.format("window.purple.storefront._onIssueBaseUrlCallback('%s', %s);",
                        callbackId,
                        uri.isPresent() ? String.format("'%s/'", uri.get()) : null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the pages for a given issue.
     *
     * @param issueId    the app issue id.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssuePages(final String issueId, final String callbackId) {
        final KioskManager kioskManager = com.google.common.base.Preconditions.checkNotNull(this.kioskManager);
        final IssueContentManager issueContentManager = com.google.common.base.Preconditions.checkNotNull(this.issueInstallStates);
        LOG.debug("getIssuePages[issueId={}, callbackId={}]", issueId, callbackId);
        // Same installation gate as getIssueBaseUrl; for an installed issue the content bundle is
        // loaded and converted into the pages array, and anything else yields null.
        kioskManager.getIssueInfoById(issueId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((io.reactivex.functions.Function<BaseIssue, io.reactivex.MaybeSource<androidx.core.util.Pair<BaseIssue, IssueState>>>) issue -> issueContentManager
                        .observeIssueState(issue).firstElement().map(issueState -> androidx.core.util.Pair.create(issue, issueState)))
                .filter((io.reactivex.functions.Predicate<androidx.core.util.Pair<BaseIssue, IssueState>>) pair -> pair.second.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED)
                .map(pair -> pair.first)
                .flatMapSingleElement(this::pagesSource)
                .map(WebViewJsonKt::getPagesJsonArray)
                .map(com.google.common.base.Optional::of)
                .defaultIfEmpty(com.google.common.base.Optional.absent())
                .onErrorReturnItem(com.google.common.base.Optional.absent())
                .map(opt -> String.format("window.purple.storefront._onIssuePagesLoaded('%s', %s);",
                        callbackId,
                        opt.isPresent() ? opt.get() : null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to retrieve the table of contents for a given issue.
     *
     * @param issueId    the app issue id.
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void getIssueToc(final String issueId, final String callbackId) {
        final KioskManager kioskManager = com.google.common.base.Preconditions.checkNotNull(this.kioskManager);
        final IssueContentManager issueContentManager = com.google.common.base.Preconditions.checkNotNull(this.issueInstallStates);
        LOG.debug("getIssueToc[issueId={}, callbackId={}]", issueId, callbackId);
        // Same installation gate as getIssuePages; the loaded bundle is converted with the table
        // of contents converter instead of the pages converter.
        kioskManager.getIssueInfoById(issueId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((io.reactivex.functions.Function<BaseIssue, io.reactivex.MaybeSource<androidx.core.util.Pair<BaseIssue, IssueState>>>) issue -> issueContentManager
                        .observeIssueState(issue).firstElement().map(issueState -> androidx.core.util.Pair.create(issue, issueState)))
                .filter((io.reactivex.functions.Predicate<androidx.core.util.Pair<BaseIssue, IssueState>>) pair -> pair.second.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED)
                .map(pair -> pair.first)
                .flatMapSingleElement(this::tocSource)
                .map(WebViewJsonKt::getTocJsonArray)
                .map(com.google.common.base.Optional::of)
                .defaultIfEmpty(com.google.common.base.Optional.absent())
                .onErrorReturnItem(com.google.common.base.Optional.absent())
                .map(opt -> String.format("window.purple.storefront._onIssueTocLoaded('%s', %s);",
                        callbackId,
                        opt.isPresent() ? opt.get() : null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::evaluateScript, e -> {
                    throw new IllegalStateException("Cannot happen", e);
                });
    }

    /**
     * Called from JavaScript to open a list of articles.
     *
     * @param articleIds       a list of article ids.
     * @param initialArticleId the id of the article to show first, may be empty.
     * @param callbackId       the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void openArticles(final String[] articleIds, final String initialArticleId, final String callbackId) {
        // JavaScript interface methods run on a WebView background thread, so the failure scripts
        // below are posted to the WebView to run on its UI thread.
        LOG.debug("openArticles[articleIds={}, initialArticleId={}]", articleIds, initialArticleId);
        final KioskManager kioskManager = this.kioskManager;
        final KioskService kioskPurchases = this.kioskPurchasesManager;
        final KioskLifecycleManager kioskContext = this.kioskContext;
        if (kioskContext == null) {
            LOG.warn("No KioskContext available");
            webView.post(() -> evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                    callbackId,
                    String.format("{ \"success\": false, \"error_code\": \"%s\" }", "UNKNOWN"))));
            return;
        }
        if (kioskManager == null) {
            LOG.warn("No KioskManager available");
            webView.post(() -> evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                    callbackId,
                    String.format("{ \"success\": false, \"error_code\": \"%s\" }", "UNKNOWN"))));
            return;
        }
        if (kioskPurchases == null) {
            LOG.warn("No KioskPurchasesManager available");
            webView.post(() -> evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                    callbackId,
                    String.format("{ \"success\": false, \"error_code\": \"%s\" }", "UNKNOWN"))));
            return;
        }
        // Issues are kept only if their publication has the property channel set to "true" and the
        // purchase service both has and owns them; the remaining ids keep the order of
        // getIssuesByIds.
        kioskManager.getIssuesByIds(Arrays.asList(articleIds))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flattenAsObservable(issues -> issues)
                .filter(issue -> issue.getPublication().hasProperty("channel", "true"))
                .filter(kioskPurchases::hasIssue)
                .filter(kioskPurchases::isOwned)
                .map(Issue::getId)
                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    // When no requested article passes the filters, the kiosk context is
                    // initialized and the page gets NO_ISSUES_FOUND.
                    if (ids.isEmpty()) {
                        kioskContext.initialize();
                        evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                                callbackId,
                                String.format("{ \"success\": false, \"error_code\": \"%s\" }",
                                        "NO_ISSUES_FOUND")));
                    } else {
                        String initialIssueId;
                        // initialArticleId is used only if it survived the filters; with ids [i1,
                        // i2], an empty value or "i3" opens i1 first, while "i2" opens i2.
                        if (TextUtils.isEmpty(initialArticleId) || !ids.contains(initialArticleId)) {
                            initialIssueId = ids.get(0);
                        } else {
                            initialIssueId = initialArticleId;
                        }
                        final Bundle extras = new Bundle(1);
                        // The extra chooses the channel content presenter for the opened list.
                        extras.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
                        kioskContext.openContent(
                                ids,
                                initialIssueId,
                                extras,
                                TransitionType.FADE
                        );
                        // Success is reported right after openContent is called, without waiting
                        // for the content to appear.
                        evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                                callbackId,
                                "{ \"success\": true }"));
                    }
                }, t -> {
                    // Lookup or filtering errors are logged and reported as UNKNOWN.
                    LOG.warn("Could not open articles: {}", t.getMessage(), t);
                    evaluateScript(String.format("window.purple.storefront._onOpenArticlesResult('%s', %s);",
                            callbackId,
                            String.format("{ \"success\": false, \"error_code\": \"%s\" }", "UNKNOWN")));
                });
    }

    /**
     * Called from JavaScript to update the whole storefront.
     *
     * @param callbackId the id of the JavaScript callback.
     */
    @JavascriptInterface
    public void updateStorefront(final String callbackId) {
        LOG.debug("updateStorefront[callbackId={}]", callbackId);
        // Three outcomes: offline answers OFFLINE without refreshing, online triggers a refresh,
        // and a missing monitor answers UNKNOWN.
        if (connectivityMonitor != null && !connectivityMonitor.isConnected()) {
            webView.post(() -> evaluateScript(String.format("window.purple.storefront._onStorefrontUpdated('%s', %s);",
                    callbackId,
                    String.format("{ \"success\": false, \"error_code\": \"%s\" }", "OFFLINE"))));
        } else if (connectivityMonitor != null && connectivityMonitor.isConnected()) {
            // firstOrError takes only the first listener event, so the answer is decided by
            // whichever of load start, issue load or error comes first; success is reported when
            // loading starts, not when it finishes.
            Observable.create(emitter -> {
                final KioskManager.KioskListener kioskListener = new KioskManager.KioskListener() {
                    @Override
                    public void onCancelled() {
                        // Nothing to do
                    }

                    @Override
                    public void onLoadStarted() {
                        // Completing here ends the stream; firstOrError would stop after the item
                        // anyway.
                        emitter.onNext("{ \"success\": true }");
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoadFinished() {
                        // Nothing to do
                    }

                    @Override
                    public void onError(final KioskManager.ErrorType type, final Exception exception, final Bundle2 kioskState, final boolean fullReloadRequired) {
                        final String errorCode;
                        // Only a missing connection maps to OFFLINE; every other error type maps
                        // to UNKNOWN.
                        if (KioskManager.ErrorType.NO_CONNECTION == type) {
                            errorCode = "OFFLINE";
                        } else {
                            errorCode = "UNKNOWN";
                        }
                        emitter.onNext(String.format("{ \"success\": false, \"error_code\": \"%s\" }",
                                errorCode));
                        emitter.onComplete();
                    }

                    @Override
                    public void onIssueLoaded(final Bundle2 kioskState, final boolean backgroundTask) {
                        // Reported as success without completing; firstOrError still takes this
                        // item and disposes the stream.
                        emitter.onNext("{ \"success\": true }");
                    }
                };
                // Registered before the listener is added, so disposal after the first item always
                // removes the listener again.
                emitter.setCancellable(() -> kioskManager.removeListener(kioskListener));

                // The listener is attached before refresh() so the load start caused by this
                // refresh cannot be missed.
                kioskManager.addListener(kioskListener, false);
                kioskManager.refresh();
            }).firstOrError()
                    .map(s -> String.format("window.purple.storefront._onStorefrontUpdated('%s', %s);",
                            callbackId,
                            s))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::evaluateScript, e -> {
                        throw new IllegalStateException("Cannot happen", e);
                    });
        } else {
            // Reached when no connectivity monitor is available.
            webView.post(() -> evaluateScript(String.format("window.purple.storefront._onStorefrontUpdated('%s', %s);",
                    callbackId,
                    String.format("{ \"success\": false, \"error_code\": \"%s\" }", "UNKNOWN"))));
        }
    }

    /**
     * Signals the JavaScript interface whether or not there is an active JavaScript listener for issue state changes.
     *
     * @param listener a flag to indicate whether a listener is currently added: <code>true</code> -> listener added, <code>false</code> -> no listener.
     */
    @JavascriptInterface
    public void hasIssueStateListeners(final boolean listener) {
        LOG.debug("StorefrontJavaScriptInterface.hasIssueStateListeners: {} -> {}", issueStateListening, listener);
        // Only a change from false to true subscribes; a repeated true does nothing. The
        // subscription is made before registering with the download manager so no change is pushed
        // into the subject while nothing listens.
        if (!issueStateListening && listener) {
            issueStateDisposables.add(issueStateSubject
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .concatMapMaybe(state -> {
                        // The change carries a content id, which is converted to an issue id and
                        // resolved; the JSON uses the state from the event itself instead of
                        // reading it again, and unresolved issues are skipped.
                        final String contentId = state.getContentId();
                        final String issueId = ContentIdUtil.getIssueIdFromContentId(contentId);
                        return kioskManager.getIssueInfoById(issueId)
                                .flatMap((io.reactivex.functions.Function<BaseIssue, io.reactivex.MaybeSource<JSONObject>>) issue -> issueStateJson(issue, state.getIssueState()).firstElement());
                    })
                    .map(issueJson -> String.format("window.purple.storefront._notifyIssueStateChanged(%s);", issueJson))
                    .onErrorReturnItem("")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::evaluateScript, e -> {
                        throw new IllegalStateException("Cannot happen", e);
                    }));
            issueInstallStates.addIssueStateListener(this);
        } else if (issueStateListening && !listener) {
            // clear() disposes the subscription but, unlike dispose(), keeps the container usable
            // for the next true.
            issueStateDisposables.clear();
            issueInstallStates.removeIssueStateListener(this);
        }
        // Stored on every call, so a repeated value leaves the subscriptions as they are.
        issueStateListening = listener;
    }

    /**
     * Signals the JavaScript interface whether or not there is an active JavaScript listener for kiosk update events.
     *
     * @param listener a flag to indicate whether a listener is currently added: <code>true</code> -> listener added, <code>false</code> -> no listener.
     */
    @JavascriptInterface
    public void hasKioskUpdateListeners(final boolean listener) {
        LOG.debug("StorefrontJavaScriptInterface.hasKioskUpdateListeners: {} -> {}", kioskUpdateListening, listener);
        KioskManager kioskManager = this.kioskManager;
        // Without a kiosk manager the call returns before updating kioskUpdateListening, so a
        // later call still sees the old value.
        if (kioskManager == null) {
            LOG.warn("No KioskManager available");
            return;
        }

        if (!kioskUpdateListening && listener) {
            // skip the current state, only later login and logout changes are reported
            Observable<String> logoutLogin = entitlementManager.observeLoginStateChanges()
                    .skip(1)
                    .concatMapMaybe((io.reactivex.functions.Function<LoginStateChange, io.reactivex.MaybeSource<String>>) n -> {
                        // Only LOGGED_OUT and LOGGED_IN produce notifications, as
                        // {"type":"LOGOUT","success":true} and {"type":"LOGIN","success":true};
                        // other states are dropped.
                        switch (n.getState()) {
                            case LOGGED_OUT:
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "LOGOUT");
                                    object.put("success", true);
                                    return Maybe.just(String.format("window.purple.storefront._notifyKioskUpdate(%s);", object.toString()));
                                } catch (Exception e) {
                                    LOG.warn("Unknown error: {}", e.getMessage(), e);
                                    return Maybe.empty();
                                }
                            case LOGGED_IN:
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "LOGIN");
                                    object.put("success", true);
                                    return Maybe.just(String.format("window.purple.storefront._notifyKioskUpdate(%s);", object.toString()));
                                } catch (Exception e) {
                                    LOG.warn("Unknown error: {}", e.getMessage(), e);
                                    return Maybe.empty();
                                }
                            default:
                                return Maybe.empty();
                        }
                    });

            Observable<String> issueLoad = Observable.<String>create(emitter -> {
                // The adapter reacts only to issue loads and errors; every other listener callback
                // is ignored.
                final KioskManager.KioskListener kioskListener = new KioskManager.KioskListenerAdapter() {
                    @Override
                    public void onIssueLoaded(Bundle2 bundle, boolean incremental) {
                        try {
                            JSONObject object = new JSONObject();
                            // An incremental load is reported as PARTIAL and a complete load as
                            // FULL.
                            object.put("type", incremental ? "PARTIAL" : "FULL");
                            object.put("success", true);
                            emitter.onNext(String.format("window.purple.storefront._notifyKioskUpdate(%s);", object.toString()));
                        } catch (Exception e) {
                            LOG.warn("Unknown error: {}", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(KioskManager.ErrorType type, Exception exception, Bundle2 bundle, boolean partialDownload) {
                        try {
                            // As in updateStorefront, only a missing connection maps to OFFLINE.
                            final String errorCode = type == KioskManager.ErrorType.NO_CONNECTION
                                    ? "OFFLINE"
                                    : "UNKNOWN";
                            JSONObject object = new JSONObject();
                            object.put("type", partialDownload ? "PARTIAL" : "FULL");
                            object.put("success", false);
                            object.put("error_code", errorCode);
                            emitter.onNext(String.format("window.purple.storefront._notifyKioskUpdate(%s);", object.toString()));
                        } catch (Exception e) {
                            LOG.warn("Unknown error: {}", e.getMessage(), e);
                        }
                    }
                };
                kioskManager.addListener(kioskListener, false);

                emitter.setCancellable(() -> kioskManager.removeListener(kioskListener));
            });

            // throttleFirst passes an event and drops the others arriving within the next 200 ms:
            // LOGIN at 0 ms and FULL at 150 ms deliver only LOGIN, while FULL at 250 ms gets
            // through. Results are moved to the main thread before evaluation.
            kioskUpdateDisposables.add(logoutLogin
                    .mergeWith(issueLoad)
                    .throttleFirst(200, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::evaluateScript, e -> LOG.warn("Error in kiosk update listener: {}", e.getMessage(), e)));
        } else if (kioskUpdateListening && !listener) {
            // Disposing the merged stream runs the cancellable above, which detaches the kiosk
            // listener.
            kioskUpdateDisposables.clear();
        }
        kioskUpdateListening = listener;
    }

    public void dispose() {
        // Detaches from the download manager, stops kiosk update forwarding and resets both flags,
        // so a later true from the page subscribes again.
        if (issueInstallStates != null) {
            issueInstallStates.removeIssueStateListener(this);
        }
        kioskUpdateDisposables.clear();
        issueStateListening = false;
        kioskUpdateListening = false;
    }

    private void evaluateScript(final String script) {
        // Callers must already be on the main thread, which each chain ensures with observeOn or
        // webView.post.
        WebViewKt.evaluateJs(webView, script);
    }

    private Observable<JSONObject> issueStateJson(final BaseIssue issue) {
        // take(1) turns the state stream into a snapshot of the current state, so callers get one
        // JSON object rather than ongoing updates.
        return issueInstallStates.observeIssueState(issue)
                .take(1)
                .concatMap(s -> issueStateJson(issue, s));
    }

    private Observable<JSONObject> issueStateJson(final BaseIssue issue, final IssueState issueState) {
        // fromCallable turns a JSONException from put into an error signal, which the callers'
        // fallbacks handle.
        return Observable.fromCallable(() -> {
            final String state = getIssueStateName(issue, issueState);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("issueId", issue.getIdentifier());
            jsonObject.put("progress", issueState.getProgress());
            jsonObject.put("state", state);
            jsonObject.put("updateAvailable", issueState.isUpdateAvailable());
            return jsonObject;
        });
    }

    private String getIssueStateName(final BaseIssue issue, final IssueState issueState) {
        // The progressive loading setting from the config is passed to the state name conversion
        // along with the purchase service.
        final boolean isVendorSite = kioskContext.getConfig().isProgressiveLoadingEnabled();
        return WebViewJsonKt.toJsApiState(issueState, issue, kioskPurchasesManager, isVendorSite);
    }

    private SingleSource<ContentBundle> pagesSource(final BaseIssue issue) {
        // The pages and table of contents requests load the same bundle here; they differ only in
        // the WebViewJsonKt converter applied afterwards.
        return callbackSink.loadContentBundle(issueInstallStates.getIssueContent(issue.getContentId()));
    }

    private SingleSource<ContentBundle> tocSource(final BaseIssue issue) {
        return callbackSink.loadContentBundle(issueInstallStates.getIssueContent(issue.getContentId()));
    }

    private Uri issueBaseUri(final BaseIssue issue) throws Exception {
        // Any exception thrown here becomes an error in getIssueBaseUrl's chain and ends as a null
        // URL for the page.
        return IssueContentFileProvider.COMPANION.getUriForIssueFile(webView.getContext(), issue.getIdentifier());
    }
}
