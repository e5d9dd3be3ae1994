/*
 * Keeps the app's kiosk catalog in a BehaviorSubject, loading it from the local database at start
 * and refreshing it from the kiosk API when online and each time the app starts. Each new kiosk is
 * handed to the purchases manager and then the issue content manager before it is published to the
 * subject, the registered KioskListeners and the navigation menu. A compare-and-set flag lets at
 * most one online sync start at a time; with the initial sync limit enabled, a limited pass is
 * merged into the current kiosk and a full pass follows it. A sync also reconciles downloaded
 * issues against the new kiosk, moves content from old storage folders on first run and deletes
 * issues the synchronizer reports. The same class handles login, logout and OAuth-cancel action
 * URLs, hides menu entries by configuration, deletes issues and looks up single issues with a
 * server fallback.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Supplier;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleEvent;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.commons.network.NoConnectionException;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.Stopwatch;
import com.raltalor.purple.android.content.manager.database.PackageDownload;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.ModelConverter;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueDeletedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueDownloadFailedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePreviewDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.MenuEntitlementLoginFailedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.MenuEntitlementLoginSucceededEvent;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Serves as action URL handler, menu filter, kiosk manager and issue state listener; the
 * constructor registers this instance with each source, so callbacks can arrive as soon as it is
 * built.
 */
public class KioskSyncManager implements ActionUrlHandler, NavigationRepository.NavigationFilter, KioskManager, IssueStateListener {
    static final Logger LOGGER = LoggerFactory.getLogger(KioskSyncManager.class);
    private final Context context;
    /**
     * Latest published kiosk; getValue() is null until the first publishKiosk call, and isHidden,
     * notifyListener, performKioskSync and removeUnownedIssues all read it.
     */
    private final BehaviorSubject<Bundle2> kioskSubject = BehaviorSubject.create();
    private final KioskLifecycleManager kioskComponent;
    private final ByteStorage sessionManager;
    /**
     * Listener set; every notifier iterates a HashSet copy, so a listener that adds or removes
     * listeners during a callback does not change the loop in progress.
     */
    private final Set<KioskListener> kioskListeners;
    private final IssueContentManager issueContentManager;
    private final KioskAPI kioskApi;
    private final KioskNavigator eventBus;
    private final ActionUrlManager actionUrlManager;
    private final IssueStore issueCacheManager;
    private final KioskSynchronizer kioskSynchronizationStrategy;
    private final ConnectivityService connectivityManager;
    private final EntitlementManager entitlementManager;
    /**
     * Claimed by compareAndSet in createSyncFlow and released by onSyncEvent on a FINISHED or
     * ERROR event; notifyListener and isSyncInProgress read it.
     */
    private final AtomicBoolean syncInProgress;
    private final KioskService kioskPurchasesManager;
    private final KioskConfiguration settings;
    private final PersistentDataService syncPreferences;
    private final KioskFragmentFactory actionFactory;
    private final NavigationRepository menuManager;
    private final DatabaseAccess kioskRepository;
    private final AppLifecycleService appLifecycleEvents;

    /**
     * Stores the collaborators, registers this instance as issue-state listener, menu filter and
     * action URL handler, and finally takes the navigator used for tracking events from the
     * lifecycle manager.
     */
    public KioskSyncManager(Application context, KioskLifecycleManager kioskComponent, NavigationRepository menuManager, IssueContentManager issueContentManager, ConnectivityService connectivityManager, ByteStorage sessionManager, KioskAPI kioskApi, KioskSynchronizer kioskSynchronizationStrategy, KioskService kioskPurchasesManager, PersistentDataService syncPreferences, KioskConfiguration settings, EntitlementManager entitlementManager, ActionUrlManager actionUrlManager, IssueStore issueCacheManager, KioskFragmentFactory actionFactory, DatabaseAccess kioskRepository, AppLifecycleService appLifecycleEvents) {
        this.syncInProgress = new AtomicBoolean();
        this.context = context;
        this.kioskComponent = kioskComponent;
        this.menuManager = menuManager;
        this.issueContentManager = issueContentManager;
        this.kioskApi = kioskApi;
        this.actionUrlManager = actionUrlManager;
        this.connectivityManager = connectivityManager;
        this.entitlementManager = entitlementManager;
        this.sessionManager = sessionManager;
        this.kioskSynchronizationStrategy = kioskSynchronizationStrategy;
        this.kioskPurchasesManager = kioskPurchasesManager;
        this.syncPreferences = syncPreferences;
        this.settings = settings;
        this.issueCacheManager = issueCacheManager;
        this.actionFactory = actionFactory;
        this.kioskRepository = kioskRepository;
        this.appLifecycleEvents = appLifecycleEvents;
        this.kioskListeners = new CopyOnWriteArraySet();
        this.issueContentManager.addIssueStateListener(this);
        menuManager.addFilter(this);
        actionUrlManager.addActionUrlHandler(this);
        this.eventBus = this.kioskComponent.getKioskProvider();
    }

    @Override
    public void onIssueStateChanged(String contentId, IssueState oldState, IssueState newState) {
        if (oldState.getDownloadState() == IssueDownloadState.DOWNLOADING && newState.getDownloadState() == IssueDownloadState.FAILED) {
            getIssueInfoById(ContentIdUtil.getIssueIdFromContentId(contentId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseIssue -> handleIssueDownloadFailed(baseIssue));
        }
        if (oldState.getInstallState() != IssueInstallState.COMPLETELY_INSTALLED && newState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
            getIssueInfoById(ContentIdUtil.getIssueIdFromContentId(contentId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseIssue -> handleIssueInstalled(baseIssue));
        }
    }

    private void handleIssueDownloadFailed(BaseIssue baseIssue) throws Exception {
        this.eventBus.trackEvent(new IssueDownloadFailedEvent(baseIssue));
    }

    /**
     * A preview install is tracked against its parent issue. A full issue install is tracked as
     * downloaded, and then any preview of that issue is deleted silently, so no IssueDeletedEvent
     * is sent for it; a failure there is only logged.
     */
    private void handleIssueInstalled(BaseIssue baseIssue) throws Exception {
        if (baseIssue instanceof PreviewIssue) {
            Issue issue = ((PreviewIssue) baseIssue).getIssue();
            KioskNavigator kioskNavigator = this.eventBus;
            if (kioskNavigator != null) {
                kioskNavigator.trackEvent(new IssuePreviewDownloadedEvent(issue));
                return;
            }
            return;
        }
        if (baseIssue instanceof Issue) {
            Issue issue2 = (Issue) baseIssue;
            KioskNavigator kioskNavigator2 = this.eventBus;
            if (kioskNavigator2 != null) {
                kioskNavigator2.trackEvent(new IssueDownloadedEvent(issue2));
            }
            PreviewIssue preview = issue2.getPreview();
            if (preview != null) {
                deleteIssue(preview, true).subscribe(() -> {
                }, e -> LOGGER.warn("Failed to delete the preview", e));
            }
        }
    }

    @Override
    public boolean isHidden(AppMenuEntry entry) {
        // nullToEmpty lets entries without a target URL reach the pattern matchers as an empty
        // string.
        String url = com.google.common.base.Strings.nullToEmpty(entry.getTargetUrl());
        // The subscriptions entry stays visible if coupons or print subscriptions are enabled, if
        // the kiosk has at least one supplement that passes SupplementFilters.PREDICATE, or if
        // entitlement is enabled and its subscriptions item is not hidden. Example: coupons off,
        // print off, entitlement on but subscriptions hidden, and no matching supplement, so the
        // entry is hidden.
        if (PurpleUrlPatterns.kioskSubscriptionsOpenPattern.matcher(url).matches()) {
            boolean couponsEnabled = this.settings.isKioskCouponsEnabled() || this.settings.isPrintSubscriptionEnabled();
            boolean subscriptionsEntitlementEnabled = this.settings.isKioskEntitlementEnabled() && !this.settings.isKioskSubscriptionsEntitlementHidden();
            // Reads the latest published kiosk, so the answer can change after each publish;
            // publishKiosk invalidates the menu for that reason.
            boolean hasSupplements = !com.google.common.collect.Collections2.filter(IssueUtils.collectSupplements(this.kioskSubject.getValue()), SupplementFilters.PREDICATE).isEmpty();
            return !(couponsEnabled || hasSupplements || subscriptionsEntitlementEnabled);
        }
        if (PurpleUrlPatterns.settingsOpenPattern.matcher(url).matches()) {
            // Settings are shown only when entitlement and the app settings release are both
            // enabled.
            return !(this.settings.isKioskEntitlementEnabled() && this.settings.isAppSettingsReleaseEnabled());
        }
        return false;
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        Uri uri = actionUrl.getUri();
        String url = uri.toString();
        if (PurpleUrlPatterns.loginPerformPattern.matcher(url).matches()) {
            String token = uri.getQueryParameter("token");
            String roles = uri.getQueryParameter("roles");
            if (token == null || roles == null) {
                LOGGER.warn("Entitlement login not possible, token or roles are missing");
                return true;
            }
            String loginName = uri.getQueryParameter("login_name");
            String refreshToken = uri.getQueryParameter("refresh_token");
            String successUrl = uri.getQueryParameter("success_url");
            // The login name is stored only when it is non-empty; it is passed to login either
            // way.
            if (!TextUtils.isEmpty(loginName)) {
                this.entitlementManager.setLoginName(loginName);
            }
            // Roles arrive as one comma-separated parameter: "reader, premium" becomes ["reader",
            // "premium"].
            List roleList = Splitter.on(",").trimResults().splitToList((CharSequence) roles);
            // The login result is discarded, and then the flow waits for an entitlement check.
            // onErrorComplete covers only that check, so a failed login goes to logSyncError and
            // completeEntitlementLogin does not run.
            this.entitlementManager.login(token, refreshToken, loginName, roleList).ignoreElement()
                    .andThen(Completable.create((CompletableOnSubscribe) emitter -> completeOnPurchaseChange(emitter)).onErrorComplete())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> completeEntitlementLogin(successUrl), throwable -> logSyncError(throwable));
            return true;
        }
        if (PurpleUrlPatterns.logoutPerformPattern.matcher(url).matches()) {
            String successUrl = uri.getQueryParameter("success_url");
            // Logout does its blocking work on an I/O thread and then navigates on the main
            // thread. finishLogout and handleLogoutError both end in navigateAfterLogin, so the
            // user is moved on whether or not the logout succeeded.
            Completable.fromAction(() -> runKioskLoginSync()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> finishLogout(successUrl), throwable -> handleLogoutError(successUrl, throwable));
            return true;
        }
        // OAuth cancel is consumed with no further action.
        if (PurpleUrlPatterns.oauthCancelPattern.matcher(url).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Adapts the listener-based entitlement check to a Completable; all three outcomes complete
     * the emitter, so the login flow goes on whatever the check's result.
     */
    private void completeOnPurchaseChange(CompletableEmitter emitter) throws Exception {
        this.kioskPurchasesManager.checkEntitlements(new KioskPurchasesManagerListenerAdapter() {
            @Override
            public void onEntitlementChecked() {
                emitter.onComplete();
            }

            @Override
            public void onEntitlementForbidden() {
                emitter.onComplete();
            }

            @Override
            public void onEntitlementCheckFailed() {
                emitter.onComplete();
            }
        });
    }

    /**
     * A login still pending after the entitlement check counts as accepted: finishLogin ends it,
     * the success URL is dispatched if there is one, and success is tracked. Any other state is
     * tracked as a failed login.
     */
    private void completeEntitlementLogin(String successUrl) throws Exception {
        if (this.entitlementManager.isLoggingIn()) {
            LOGGER.debug("Still logging in after subscription check");
            this.entitlementManager.finishLogin();
            if (!TextUtils.isEmpty(successUrl)) {
                LOGGER.debug("Success url provided, calling handleActionUrl");
                this.actionUrlManager.handleActionUrl(successUrl);
            }
            this.eventBus.trackEvent(new MenuEntitlementLoginSucceededEvent());
            return;
        }
        this.eventBus.trackEvent(new MenuEntitlementLoginFailedEvent());
        LOGGER.warn("Not logged in anymore after kiosk sync - login information was not correct");
    }

    private static void logSyncError(Throwable throwable) throws Exception {
        LOGGER.warn("Error during kiosk sync", throwable);
    }

    /**
     * Runs blocking on the I/O thread from handleActionUrl. The order matters: purchases are
     * cleared before clearCache, so the hasIssue checks in removeUnownedIssues see the logged-out
     * state and delete issues no longer held.
     */
    private void runKioskLoginSync() throws Exception {
        this.entitlementManager.logout().blockingGet();
        this.kioskPurchasesManager.clear();
        clearCache().onErrorResumeNext((Function<Throwable, CompletableSource>) throwable -> ignoreClearCacheError(throwable)).toObservable().blockingSubscribe();
    }

    /**
     * Turns any cache-clear error into completion so the logout still finishes and navigates.
     */
    private static CompletableSource ignoreClearCacheError(Throwable throwable) throws Exception {
        return Completable.complete();
    }

    private void finishLogout(String successUrl) throws Exception {
        navigateAfterLogin(successUrl);
    }

    private void handleLogoutError(String successUrl, Throwable throwable) throws Exception {
        LOGGER.warn("Error during logout: {}", throwable);
        navigateAfterLogin(successUrl);
    }

    /**
     * Entry point for kiosk loading. A recorded full or partial sync time (not -1) means a kiosk
     * is stored, so it is read from the database and published first, and the online refresh runs
     * afterwards from doFinally, whether or not that read succeeds. Without a stored kiosk it goes
     * straight to refresh. Last, it subscribes to app lifecycle events so that each Started event
     * triggers another refresh.
     */
    public void startKioskSync() {
        boolean hasStoredKiosk = getLastSyncTime() != -1L || getLastPartialSyncTime() != -1L;
        if (hasStoredKiosk) {
            // Pair.second is the partial flag: false for the full stored kiosk here and true for
            // the limited record read below.
            Single<Pair<Bundle2, Boolean>> fullKiosk = this.kioskRepository.getAll().map(kiosk -> asFullKiosk(kiosk));
            // With the initial sync limit enabled, the limited record from getById(100) is emitted
            // before the full kiosk, so a smaller catalog can appear first and is then replaced.
            Flowable<Pair<Bundle2, Boolean>> storedKiosks = this.settings.isKioskInitialSyncLimitEnabled()
                    ? Single.concat(this.kioskRepository.getById(100).map(kiosk -> asLimitedKiosk(kiosk)), fullKiosk)
                    : fullKiosk.toFlowable();
            // applyKioskUpdate blocks, so it runs on the I/O thread, and publishing happens after
            // the switch to the main thread for each pair in turn.
            storedKiosks.subscribeOn(Schedulers.io()).doOnNext((Consumer<Pair<Bundle2, Boolean>>) pair -> applyKioskUpdate(pair))
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext((Consumer<Pair<Bundle2, Boolean>>) pair -> forwardKioskResult(pair))
                    .ignoreElements().doFinally((Action) this::refresh).subscribe(() -> logKioskLoaded());
        } else {
            refresh();
        }
        this.appLifecycleEvents.getLifecycleEvents().subscribe(event -> onAppLifecycleEvent(event), throwable -> logLifecycleError(throwable));
    }

    private static Pair<Bundle2, Boolean> asFullKiosk(Bundle2 kiosk) throws Exception {
        return new Pair<>(kiosk, false);
    }

    private static Pair<Bundle2, Boolean> asLimitedKiosk(Bundle2 kiosk) throws Exception {
        return new Pair<>(kiosk, true);
    }

    /**
     * Waits for the purchases manager to take the kiosk before the content manager is told, in the
     * same order performKioskSync uses.
     */
    private void applyKioskUpdate(Pair<Bundle2, Boolean> pair) throws Exception {
        LOGGER.debug("doOnSuccess with kiosk -> {}", pair);
        this.kioskPurchasesManager.purchaseKiosk(pair.getFirst(), pair.getSecond().booleanValue()).toObservable().blockingSubscribe();
        this.issueContentManager.onKioskUpdated(pair.getFirst(), pair.getSecond().booleanValue());
    }

    private void forwardKioskResult(Pair<Bundle2, Boolean> pair) throws Exception {
        publishKiosk(pair.getFirst(), pair.getSecond().booleanValue());
    }

    private static void logKioskLoaded() throws Exception {
        LOGGER.debug("Kiosk loaded");
    }

    /**
     * Only Started events refresh; if a sync is already running, the refresh ends at once with an
     * empty stream.
     */
    private void onAppLifecycleEvent(AppLifecycleEvent appLifecycleEvent) throws Exception {
        if (appLifecycleEvent instanceof AppLifecycleEvent.Started) {
            LOGGER.debug("appLifecycleEvent -> Resumed -> trigger kiosk update");
            refresh();
        }
    }

    private static void logLifecycleError(Throwable throwable) throws Exception {
        LOGGER.warn("Error handling app lifecycle event: {}", throwable.getMessage(), throwable);
    }

    @Override
    public void refresh() {
        LOGGER.debug("updateKiosk");
        kioskSyncEvents().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * defer makes each subscription check connectivity and claim the in-progress flag at that
     * moment, not when the Observable is built.
     */
    public Observable<KioskSyncEvent> kioskSyncEvents() {
        return Observable.defer(() -> createSyncFlow());
    }

    /**
     * Three cases. Online: the flag is claimed, and a second caller while a sync runs gets an
     * empty stream; with the limit enabled, a limited pass then a full pass run one after the
     * other. Offline with nothing stored: a single NO_CONNECTION error event is sent to listeners.
     * Offline with a stored kiosk: the current kiosk is replayed as KIOSK_AVAILABLE and then
     * FINISHED; take(1) on the subject waits for a published value, and take(2) ends the stream
     * after both events.
     */
    private ObservableSource<KioskSyncEvent> createSyncFlow() throws Exception {
        if (this.connectivityManager.isConnected()) {
            if (this.syncInProgress.compareAndSet(false, true)) {
                if (this.settings.isKioskInitialSyncLimitEnabled()) {
                    return syncKioskStream(true).concatWith(syncKioskStream(false));
                }
                return syncKioskStream(false);
            }
            return Observable.empty();
        }
        // Stored sync times stand in for "a kiosk exists locally", as in startKioskSync.
        boolean hasStoredKiosk = getLastSyncTime() != -1L || getLastPartialSyncTime() != -1L;
        if (!hasStoredKiosk) {
            Exception exc = new Exception("No kiosk available and not online");
            return Observable.just(KioskSyncEvent.error(false, ErrorType.NO_CONNECTION, exc)).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(event -> handleSyncError(event));
        }
        // Offline with a stored kiosk: replay the current kiosk and finish
        return Observable.concat(this.kioskSubject.map(kiosk -> toKioskAvailableEvent(kiosk)).take(1L), Observable.just(KioskSyncEvent.finished(false)))
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(event -> dispatchSyncEvent(event)).take(2L);
    }

    private void handleSyncError(KioskSyncEvent kioskSyncEvent) throws Exception {
        notifySyncError(kioskSyncEvent.getErrorType(), kioskSyncEvent.getError(), false);
    }

    private static KioskSyncEvent toKioskAvailableEvent(Bundle2 kiosk) throws Exception {
        return KioskSyncEvent.kioskAvailable(false, kiosk);
    }

    /**
     * Used only for the offline replay, which never claimed the flag, so it does not touch
     * syncInProgress. KIOSK_AVAILABLE re-notifies listeners with the current value without
     * publishing again; partial is true when the last partial sync is newer than the last full
     * one, e.g. 2000 against 1000.
     */
    private void dispatchSyncEvent(KioskSyncEvent kioskSyncEvent) throws Exception {
        switch (kioskSyncEvent.getState()) {
            case KIOSK_AVAILABLE:
                notifyKioskUpdated(getLastPartialSyncTime() > getLastSyncTime());
                break;
            case FINISHED:
                notifySyncFinished();
                this.menuManager.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the blocking sync on an I/O thread and handles each event on the main thread through
     * onSyncEvent, which holds the limited flag this stream was built with.
     */
    private Observable<KioskSyncEvent> syncKioskStream(boolean limited) {
        return Observable.<KioskSyncEvent>create(emitter -> performKioskSync(limited, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(event -> onSyncEvent(limited, event));
    }

    /**
     * Emits STARTED, then either KIOSK_AVAILABLE and FINISHED, or ERROR, and then completes.
     * Failures are sent as ERROR events rather than through onError, so in limited mode the full
     * pass still runs after a failed limited pass.
     */
    private void performKioskSync(boolean limited, ObservableEmitter<KioskSyncEvent> emitter) throws Exception {
        try {
            Stopwatch stopwatch = Stopwatch.create(LOGGER, "updateKioskOnline", false);
            LOGGER.debug("Kiosk update started, limited: {}", Boolean.valueOf(limited));
            // Snapshot taken before the request; it is the base for merging a limited result and
            // for matching existing downloads below.
            Bundle2 currentKiosk = this.kioskSubject.getValue();
            if (!emitter.isDisposed()) {
                emitter.onNext(KioskSyncEvent.started(limited));
            }
            stopwatch.lap("currentKiosk");
            Map<String, String> queryParams = createQueryParams();
            // The limited pass asks the server for a limited kiosk through a limited=true query
            // parameter.
            if (limited) {
                queryParams.put("limited", "true");
                stopwatch.lap("kioskQueryParams.put limited=true");
            }
            // Synchronous call; this method runs on an I/O thread from syncKioskStream.
            Response<KioskDto> response = this.kioskApi.getKiosk(queryParams).execute();
            stopwatch.lap("kioskCall.execute()");
            if (response.isSuccessful()) {
                KioskDto kioskDto = response.body();
                stopwatch.lap("kioskResponse.body()");
                // A null conversion result throws here, and the catch below turns it into an ERROR
                // event of type OTHER.
                Bundle2 kiosk = com.google.common.base.Preconditions.checkNotNull(ModelConverter.convertToc(kioskDto));
                // A limited result is merged into the current kiosk instead of replacing it; on a
                // first run with no current kiosk, the limited result is used as it is.
                if (limited && currentKiosk != null) {
                    kiosk = KioskMerger.mergeKiosk(currentKiosk, kiosk);
                    stopwatch.lap("KioskKt.mergeKiosk");
                }
                // Parent links are set before any other component sees the kiosk.
                IssueUtils.linkParents(kiosk);
                stopwatch.lap("setForeignKeyRelations");
                // Purchases are awaited before the content manager is told and before the kiosk is
                // published.
                this.kioskPurchasesManager.purchaseKiosk(kiosk, limited).blockingAwait();
                stopwatch.lap("mKioskPurchasesManager.onKioskUpdated");
                this.issueContentManager.onKioskUpdated(kiosk, limited);
                stopwatch.lap("mIssueContentManager.onKioskUpdated");
                // Migration runs while no full sync is recorded. On a first run in limited mode,
                // both passes see -1, because the limited pass records only the partial time: the
                // limited pass removes old issue folders but keeps their parents, and the full
                // pass also removes the parents.
                if (getLastSyncTime() == -1L) {
                    migrateOldIssues(kiosk, limited).blockingAwait();
                    stopwatch.lap("migrateOldIssues");
                }
                // Downloads are matched to issues of the previous kiosk; mapNotNull drops
                // downloads whose issue it does not contain. Each match missing from the new kiosk
                // is deleted silently. One whose version changed, e.g. 3 to 4, has its download
                // cancelled, waits until it is no longer downloading, and is then downloaded in
                // the new version. Unchanged versions are left alone.
                if (currentKiosk != null) {
                    // Downloaded issues are removed when gone from the kiosk and downloaded again when their version changed
                    List downloadedIssues = kotlin.collections.CollectionsKt.mapNotNull(this.issueContentManager.getDownloads(), download -> findDownloadedIssue(currentKiosk, download));
                    // The inverted app tracking setting is passed as the second argument of
                    // downloadIssue.
                    boolean trackingDisabled = !this.settings.isAppSettingsTrackingEnabled();
                    Iterator it = downloadedIssues.iterator();
                    while (it.hasNext()) {
                        BaseIssue baseIssue = (BaseIssue) it.next();
                        BaseIssue updatedIssue = IssueUtils.findIssueById(kiosk, baseIssue.getIdentifier());
                        if (updatedIssue == null) {
                            deleteIssue(baseIssue, true).blockingAwait();
                        } else if (baseIssue.getVersion() != updatedIssue.getVersion()) {
                            this.issueContentManager.cancelDownload(baseIssue, true).andThen(observeKioskUpdate(baseIssue)).andThen(this.issueContentManager.downloadIssue(updatedIssue, trackingDisabled)).blockingAwait();
                        }
                    }
                }
                stopwatch.lap("restart Downloads");
                // KIOSK_AVAILABLE goes out before the synchronizer runs, so listeners get the new
                // kiosk while synchronization continues; an error after this point ends the pass
                // with ERROR instead of FINISHED.
                emitter.onNext(KioskSyncEvent.kioskAvailable(limited, kiosk));
                stopwatch.lap("KioskSyncEvent -> KioskAvailable");
                // Each issue the synchronizer reports as deleted is removed silently, and FINISHED
                // is sent only after all of them are gone.
                this.kioskSynchronizationStrategy.synchronize(kiosk).flatMap(result -> deletedIssuesStream(result))
                        .flatMapCompletable(issue -> removeIssue(issue)).blockingAwait();
                stopwatch.lap("mKioskSynchronizationStrategy.synchronize");
                emitter.onNext(KioskSyncEvent.finished(limited));
                stopwatch.stop();
                emitter.onComplete();
                LOGGER.debug("Kiosk update finished: success");
                return;
            }
            // A non-2xx status becomes an ERROR event whose message carries the code, e.g. "Could
            // not load remoteKiosk: 404".
            Exception exc = new Exception(String.format("Could not load remoteKiosk: %s", Integer.valueOf(response.code())));
            emitter.onNext(KioskSyncEvent.error(limited, ErrorType.OTHER, exc));
            emitter.onComplete();
            LOGGER.debug("Kiosk update finished: failed: {}", exc.getMessage());
        } catch (Exception e) {
            LOGGER.debug("Kiosk update finished: error: {}", e.getMessage());
            emitter.onNext(KioskSyncEvent.error(limited, ErrorType.OTHER, e));
            emitter.onComplete();
        }
    }

    /**
     * The package id of a download is turned into an issue id; null when the kiosk lacks it, which
     * mapNotNull then skips.
     */
    private static BaseIssue findDownloadedIssue(Bundle2 kiosk, PackageDownload packageDownload) {
        return IssueUtils.findIssueById(kiosk, ContentIdUtil.getIssueIdFromContentId(packageDownload.getPackageId()));
    }

    private static ObservableSource<BaseIssue> deletedIssuesStream(KioskSynchronizer.SynchronizationResult synchronizationResult) throws Exception {
        return Observable.fromIterable(synchronizationResult.getDeletedIssues());
    }

    private CompletableSource removeIssue(BaseIssue baseIssue) throws Exception {
        return deleteIssue(baseIssue, true);
    }

    /**
     * Runs on the main thread. On KIOSK_AVAILABLE the matching sync time is recorded before
     * publishing, so listeners that derive partial from the timestamps see this pass. FINISHED and
     * ERROR release the in-progress flag before listeners are notified, so a listener can start a
     * new refresh from its callback.
     */
    private void onSyncEvent(boolean limited, KioskSyncEvent kioskSyncEvent) throws Exception {
        switch (kioskSyncEvent.getState()) {
            case STARTED:
                notifySyncStarted();
                return;
            case KIOSK_AVAILABLE:
                if (limited) {
                    markLastPartialSync();
                } else {
                    markLastSync();
                }
                publishKiosk(kioskSyncEvent.getKiosk(), limited);
                return;
            case FINISHED:
                setSyncInProgress(false);
                notifySyncFinished();
                return;
            case ERROR:
                setSyncInProgress(false);
                notifySyncError(kioskSyncEvent.getErrorType(), kioskSyncEvent.getError(), limited);
                return;
            default:
                return;
        }
    }

    private void setSyncInProgress(boolean inProgress) {
        this.syncInProgress.set(inProgress);
    }

    @Override
    public Single<Bundle2> loadKioskState() {
        // Emits the current kiosk at once when there is one; otherwise it waits for the first
        // publish.
        return observeKioskState().firstOrError();
    }

    @Override
    public Observable<Bundle2> observeKioskState() {
        // hide() keeps callers from casting back to the subject and pushing values into it.
        return this.kioskSubject.hide();
    }

    @Override
    public Maybe<Issue> getIssueById(String issueId) {
        return loadKioskState().subscribeOn(Schedulers.io()).map(kiosk -> lookupIssue(issueId, kiosk))
                .filter((Predicate<Optional<BaseIssue>>) optional -> optional.isPresent())
                .map(optional -> optional.get())
                .filter((Predicate<BaseIssue>) baseIssue -> isIssue(baseIssue))
                .map(baseIssue -> asIssue(baseIssue));
    }

    private static Optional<BaseIssue> lookupIssue(String issueId, Bundle2 kiosk) throws Exception {
        return Optional.fromNullable(IssueUtils.findIssueById(kiosk, issueId));
    }

    private static boolean isIssue(BaseIssue baseIssue) throws Exception {
        return baseIssue instanceof Issue;
    }

    private static Issue asIssue(BaseIssue baseIssue) throws Exception {
        return (Issue) baseIssue;
    }

    @Override
    public Single<List<Issue>> getIssuesByIds(List<String> list) {
        return loadKioskState().map(kiosk -> collectIssues(list, kiosk)).subscribeOn(Schedulers.io());
    }

    private static List<Issue> collectIssues(List<String> list, Bundle2 kiosk) throws Exception {
        List<Issue> arrayList = new ArrayList<>();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            BaseIssue issueById = IssueUtils.findIssueById(kiosk, it.next());
            if (issueById instanceof Issue) {
                arrayList.add((Issue) issueById);
            }
        }
        return arrayList;
    }

    @Override
    public Maybe<BaseIssue> getIssueInfoById(String issueId) {
        return loadKioskState().subscribeOn(Schedulers.io()).map(kiosk -> lookupIssueInfo(issueId, kiosk))
                .filter((Predicate<Optional<BaseIssue>>) optional -> optional.isPresent())
                .map(optional -> optional.get());
    }

    private static Optional<BaseIssue> lookupIssueInfo(String issueId, Bundle2 kiosk) throws Exception {
        return Optional.fromNullable(IssueUtils.findIssueById(kiosk, issueId));
    }

    public void addListener(KioskListener kioskListener) {
        // By default a new listener gets the current state at once.
        addListener(kioskListener, true);
    }

    @Override
    public void addListener(KioskListener kioskListener, boolean notifyImmediately) {
        this.kioskListeners.add(kioskListener);
        if (notifyImmediately) {
            notifyListener(kioskListener);
        }
    }

    @Override
    public void removeListener(KioskListener kioskListener) {
        this.kioskListeners.remove(kioskListener);
    }

    /**
     * The issue is deleted with events tracked, and then its preview through the non-silent
     * overload; a null preview completes immediately.
     */
    public Completable deleteIssueAndPreview(Issue issue) {
        return deleteIssue(issue, false).andThen(deleteIssue(issue.getPreview()));
    }

    private CompletableSource completeDeferredSync() throws Exception {
        return Completable.create((CompletableOnSubscribe) emitter -> removeUnownedIssues(emitter));
    }

    /**
     * Deferred, so the kiosk is read when the Completable is subscribed, not when clearCache is
     * called.
     */
    @Override
    public Completable clearCache() {
        return Completable.defer((Callable<CompletableSource>) () -> completeDeferredSync());
    }

    /**
     * Each thumbnail issue in every section that the purchases manager does not report as held is
     * deleted silently, one at a time and blocking; with no kiosk yet it completes at once. A
     * thrown deletion error is passed on by Completable.create as onError.
     */
    private void removeUnownedIssues(CompletableEmitter emitter) throws Exception {
        Bundle2 kiosk = this.kioskSubject.getValue();
        if (kiosk != null) {
            Iterator<Publication> it = kiosk.getSections().iterator();
            while (it.hasNext()) {
                for (Issue issue : it.next().getThumbnails()) {
                    if (!this.kioskPurchasesManager.hasIssue(issue)) {
                        deleteIssue(issue, true).blockingAwait();
                    }
                }
            }
        }
        emitter.onComplete();
    }

    public Maybe<BaseIssue> getEntityWithFallback(String entityId) {
        // The local lookup by id comes first; concat with firstElement subscribes to the server
        // fetch only when the local lookup is empty. loadKioskState waits for a first kiosk, so
        // the fallback is not reached before one is published.
        return Maybe.concat(loadKioskState().map(kiosk -> lookupEntity(entityId, kiosk))
                .filter((Predicate<Optional<BaseIssue>>) optional -> optional.isPresent())
                .map(optional -> optional.get()), fetchEntityRemote(entityId)).firstElement();
    }

    private static Optional<BaseIssue> lookupEntity(String entityId, Bundle2 kiosk) throws Exception {
        return Optional.fromNullable(IssueUtils.findIssueById(kiosk, entityId));
    }

    public Maybe<BaseIssue> getEntityOrRemote(String entityId) {
        // Same pattern as getEntityWithFallback, but the lookup is by alias, both locally and in
        // the fetched kiosk.
        return Maybe.concat(loadKioskState().map(kiosk -> lookupEntityByAlias(entityId, kiosk))
                .filter((Predicate<Optional<BaseIssue>>) optional -> optional.isPresent())
                .map(optional -> optional.get()), fetchEntityPartial(entityId)).firstElement();
    }

    private static Optional<BaseIssue> lookupEntityByAlias(String entityId, Bundle2 kiosk) throws Exception {
        return Optional.fromNullable(IssueUtils.findIssueByAlias(kiosk, entityId));
    }

    public Maybe<BaseIssue> getEntityWithRemoteFallback(String entityId) {
        // Same pattern, matching on external id locally and in the fetched kiosk.
        return Maybe.concat(loadKioskState().map(kiosk -> lookupEntityByCode(entityId, kiosk))
                .filter((Predicate<Optional<BaseIssue>>) optional -> optional.isPresent())
                .map(optional -> optional.get()), fetchEntityAlternate(entityId)).firstElement();
    }

    private static Optional<BaseIssue> lookupEntityByCode(String entityId, Bundle2 kiosk) throws Exception {
        return Optional.fromNullable(IssueUtils.findIssueByExternalId(kiosk, entityId));
    }

    private Maybe<BaseIssue> fetchEntityRemote(String entityId) {
        return fetchEntity(() -> buildEntityQuery(entityId), kiosk -> findRemoteEntity(entityId, kiosk));
    }

    /**
     * All three fetch variants send the same server query with an entityId parameter; they differ
     * only in how the returned kiosk is searched.
     */
    private Map buildEntityQuery(String entityId) {
        Map<String, String> queryParams = createQueryParams();
        queryParams.put("entityId", entityId);
        return queryParams;
    }

    private static BaseIssue findRemoteEntity(String entityId, Bundle2 kiosk) throws Exception {
        return IssueUtils.findIssueById(kiosk, entityId);
    }

    private Maybe<BaseIssue> fetchEntityPartial(String entityId) {
        return fetchEntity(() -> buildEntityPartialQuery(entityId), kiosk -> findRemoteEntityByAlias(entityId, kiosk));
    }

    private Map buildEntityPartialQuery(String entityId) {
        Map<String, String> queryParams = createQueryParams();
        queryParams.put("entityId", entityId);
        return queryParams;
    }

    private static BaseIssue findRemoteEntityByAlias(String entityId, Bundle2 kiosk) throws Exception {
        return IssueUtils.findIssueByAlias(kiosk, entityId);
    }

    private Maybe<BaseIssue> fetchEntityAlternate(String entityId) {
        return fetchEntity(() -> buildEntityAlternateQuery(entityId), kiosk -> findRemoteEntityByCode(entityId, kiosk));
    }

    private Map buildEntityAlternateQuery(String entityId) {
        Map<String, String> queryParams = createQueryParams();
        queryParams.put("entityId", entityId);
        return queryParams;
    }

    private static BaseIssue findRemoteEntityByCode(String entityId, Bundle2 kiosk) throws Exception {
        return IssueUtils.findIssueByExternalId(kiosk, entityId);
    }

    /**
     * The query supplier and issue finder run at subscription time, inside fetchEntityFromServer.
     */
    private Maybe<BaseIssue> fetchEntity(Supplier<Map<String, String>> queryParamsSupplier, Function<Bundle2, BaseIssue> issueFinder) {
        return Maybe.create((MaybeOnSubscribe<BaseIssue>) emitter -> fetchEntityFromServer(queryParamsSupplier, issueFinder, emitter));
    }

    /**
     * Offline it signals NoConnectionException. A non-2xx response or an empty body completes
     * empty. A fetched kiosk without the wanted issue is dropped and the Maybe completes empty.
     * Exceptions from the request or conversion reach the subscriber through Maybe.create.
     */
    private void fetchEntityFromServer(Supplier queryParamsSupplier, Function issueFinder, MaybeEmitter<BaseIssue> emitter) throws Exception {
        if (!this.connectivityManager.isConnected()) {
            emitter.onError(new NoConnectionException());
            return;
        }
        Response<KioskDto> response = this.kioskApi.getKiosk((Map) queryParamsSupplier.get()).execute();
        if (!response.isSuccessful()) {
            LOGGER.warn("Kiosk request failed with code {}", Integer.valueOf(response.code()));
            emitter.onComplete();
            return;
        }
        KioskDto kioskDto = response.body();
        if (kioskDto == null) {
            LOGGER.warn("Kiosk request succeeded but contained no kiosk");
            emitter.onComplete();
            return;
        }
        Bundle2 kiosk = ModelConverter.convertToc(kioskDto);
        if (kiosk == null) {
            // Thrown inside Maybe.create, so subscribers receive it as an error.
            throw new AssertionError();
        }
        IssueUtils.linkParents(kiosk);
        BaseIssue baseIssue = (BaseIssue) issueFinder.apply(kiosk);
        if (baseIssue != null) {
            LOGGER.debug("Kiosk request succeeded with issue {}", baseIssue);
            // The synchronizer gets only the fetched kiosk, before it is merged into the current
            // one.
            this.kioskSynchronizationStrategy.synchronizeBlocking(kiosk);
            // The fetched kiosk is merged into the current one and then goes through the same
            // purchases, content and publish steps as a limited sync, with partial set to true and
            // no sync time recorded.
            Bundle2 mergedKiosk = KioskMerger.mergeKiosk(this.kioskSubject.getValue(), kiosk);
            this.kioskPurchasesManager.purchaseKiosk(mergedKiosk, true).toObservable().blockingSubscribe();
            this.issueContentManager.onKioskUpdated(mergedKiosk, true);
            publishKiosk(mergedKiosk, true);
            emitter.onSuccess(baseIssue);
            return;
        }
        LOGGER.warn("Kiosk request succeeded but contained no issues");
        emitter.onComplete();
    }

    private Map<String, String> createQueryParams() {
        // A new mutable map for each request, so callers can add their own parameters.
        return new HashMap<>();
    }

    /**
     * The subject is updated first because notifyKioskUpdated reads the kiosk from it; the menu is
     * invalidated so isHidden checks again against the new kiosk.
     */
    private void publishKiosk(Bundle2 kiosk, boolean partial) {
        this.kioskSubject.onNext(kiosk);
        notifyKioskUpdated(partial);
        this.menuManager.invalidate();
    }

    /**
     * With both app-start login and forced login enabled, the login screen opens and the success
     * URL is ignored; otherwise a non-empty success URL is dispatched. Listeners are re-notified
     * either way.
     */
    private void navigateAfterLogin(String successUrl) {
        boolean forcedLoginEnabled = this.settings.isKioskEntitlementAppStartForcedLoginEnabled();
        if (this.settings.isKioskEntitlementAppStartLoginEnabled() && forcedLoginEnabled) {
            this.kioskComponent.openFragment(this.actionFactory.createLoginFragment(LoginMode.APP_START_LOGIN));
        } else if (!TextUtils.isEmpty(successUrl)) {
            this.actionUrlManager.handleActionUrl(successUrl);
        }
        notifyKioskUpdated(getLastPartialSyncTime() > getLastSyncTime());
    }

    /**
     * With no kiosk yet the listener gets onCancelled. Otherwise it gets the current kiosk,
     * partial when the partial sync is newer than the full one, followed by onLoadStarted if a
     * sync is running.
     */
    private void notifyListener(KioskListener kioskListener) {
        if (this.kioskSubject.getValue() == null) {
            kioskListener.onCancelled();
            return;
        }
        boolean inProgress = this.syncInProgress.get();
        boolean partial = getLastPartialSyncTime() > getLastSyncTime();
        if (inProgress) {
            kioskListener.onIssueLoaded(this.kioskSubject.getValue(), partial);
            kioskListener.onLoadStarted();
        } else {
            kioskListener.onIssueLoaded(this.kioskSubject.getValue(), partial);
        }
    }

    @Override
    public Completable deleteIssue(BaseIssue baseIssue) {
        return deleteIssue(baseIssue, false);
    }

    @Override
    public Completable deleteIssue(BaseIssue baseIssue, boolean silent) {
        if (baseIssue == null) {
            return Completable.complete();
        }
        LOGGER.info("deleteIssue -> {}", baseIssue);
        return this.issueContentManager.cancelDownload(baseIssue, silent).andThen(observeKioskUpdate(baseIssue))
                .andThen(this.issueContentManager.deleteContent(baseIssue, silent))
                .doOnComplete(() -> cleanupDeletedIssue(baseIssue, silent)).subscribeOn(Schedulers.io());
    }

    /**
     * Removes the ByteStorage entry stored under the issue's content id, and clears the whole
     * storage when its stored key equals that id.
     */
    private void cleanupDeletedIssue(BaseIssue baseIssue, boolean silent) throws Exception {
        String name = baseIssue.getContentId();
        ByteStorage byteStorage = this.sessionManager;
        if (byteStorage != null) {
            byteStorage.delete(name);
            Optional<String> storedName = (Optional<String>) this.sessionManager.getKeys().blockingGet();
            if (storedName.isPresent() && name != null && storedName.get().equals(name)) {
                this.sessionManager.clear().subscribe();
            }
        }
        IssueStore issueStore = this.issueCacheManager;
        if (issueStore != null) {
            issueStore.containsPublication(name);
        }
        // Only non-silent deletes of full issues are tracked.
        if (!silent && (baseIssue instanceof Issue)) {
            this.eventBus.trackEvent(new IssueDeletedEvent((Issue) baseIssue));
        }
    }

    private Completable observeKioskUpdate(BaseIssue baseIssue) {
        // Completes on the first observed state where no download is active for the issue;
        // deleteIssue and the version re-download in performKioskSync wait on it.
        return this.issueContentManager.observeIssueState(baseIssue).filter(issueState -> isDownloadInactive(issueState)).take(1L).ignoreElements();
    }

    /**
     * Any install state other than PARTIALLY_INSTALLED or INCOMPLETE counts as inactive. For those
     * two, only IDLE, PAUSED or FAILED downloads count. Example: PARTIALLY_INSTALLED while
     * DOWNLOADING gives false, COMPLETELY_INSTALLED gives true.
     */
    private static boolean isDownloadInactive(IssueState issueState) throws Exception {
        IssueInstallState installState = issueState.getInstallState();
        if (installState != IssueInstallState.PARTIALLY_INSTALLED && installState != IssueInstallState.INCOMPLETE) {
            return true;
        }
        IssueDownloadState downloadState = issueState.getDownloadState();
        return downloadState == IssueDownloadState.IDLE || downloadState == IssueDownloadState.PAUSED
                || downloadState == IssueDownloadState.FAILED;
    }

    /**
     * Each listener's exception is logged and the loop goes on, so one failing listener does not
     * keep the others from being notified.
     */
    private void notifySyncStarted() {
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener kioskListener = (KioskListener) it.next();
            if (kioskListener != null) {
                try {
                    kioskListener.onLoadStarted();
                } catch (Exception e) {
                    LOGGER.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    private void notifySyncFinished() {
        LOGGER.debug("notifyKioskSyncFinished");
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener kioskListener = (KioskListener) it.next();
            if (kioskListener != null) {
                try {
                    kioskListener.onLoadFinished();
                } catch (Exception e) {
                    LOGGER.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The latest kiosk, which may be null, goes along with the error, so a listener can keep
     * showing stored content.
     */
    private void notifySyncError(ErrorType errorType, Exception exc, boolean partial) {
        Bundle2 kiosk = this.kioskSubject.getValue();
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener kioskListener = (KioskListener) it.next();
            if (kioskListener != null) {
                kioskListener.onError(errorType, exc, kiosk, partial);
            }
        }
    }

    /**
     * Sends the subject's current value; callers decide partial, either from the pass type or from
     * the sync timestamps.
     */
    private void notifyKioskUpdated(boolean partial) {
        Bundle2 kiosk = this.kioskSubject.getValue();
        Iterator it = new HashSet(this.kioskListeners).iterator();
        while (it.hasNext()) {
            KioskListener kioskListener = (KioskListener) it.next();
            if (kioskListener != null) {
                try {
                    kioskListener.onIssueLoaded(kiosk, partial);
                } catch (Exception e) {
                    LOGGER.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    private Completable migrateOldIssues(Bundle2 kiosk, boolean limited) {
        return Completable.create((CompletableOnSubscribe) emitter -> performMigration(kiosk, limited, emitter));
    }

    // Hands over the content of old issue directories whose stored version matches the kiosk, then deletes them
    private void performMigration(Bundle2 kiosk, boolean limited, CompletableEmitter emitter) throws Exception {
        // Each folder name must be an issue id in the kiosk. Its stored version comes from the
        // default SharedPreferences under "<id>_version", read as -1 when missing. Example: folder
        // "abc" with abc_version 5, kiosk version 5 and some files inside is migrated.
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext());
            // Top-level folders in the app's external files directory except content and
            // bookmarks; each one's subfolders are treated as issue folders.
            IOFileFilter directoryFilter = FileFilterUtils.and(FileFilterUtils.directoryFileFilter(),
                    FileFilterUtils.and(FileFilterUtils.notFileFilter(FileFilterUtils.nameFileFilter("content")),
                    FileFilterUtils.notFileFilter(FileFilterUtils.nameFileFilter("bookmarks"))));
            File[] directories = this.context.getExternalFilesDir(null).listFiles((FileFilter) directoryFilter);
            // listFiles returns null on an I/O error, and such a folder is skipped.
            if (directories != null) {
                for (File directory : directories) {
                    File[] issueDirectories = directory.listFiles((FileFilter) FileFilterUtils.directoryFileFilter());
                    if (issueDirectories != null) {
                        for (File issueDirectory : issueDirectories) {
                            String name = issueDirectory.getName();
                            BaseIssue baseIssue = IssueUtils.findIssueById(kiosk, name);
                            boolean found = baseIssue != null;
                            int storedVersion = preferences.getInt(versionKey(name), -1);
                            boolean sameVersion = found && storedVersion == baseIssue.getVersion();
                            boolean hasContent = issueDirectory.list().length > 0;
                            if (sameVersion && hasContent) {
                                LOGGER.debug("Migrate old issue content");
                                this.issueContentManager.migrateContent(baseIssue, issueDirectory).blockingAwait();
                            }
                            LOGGER.debug("Delete old issue directory: {}", issueDirectory);
                            // Each issue folder is deleted whether or not its content was
                            // migrated.
                            if (!FileUtils.deleteQuietly(issueDirectory)) {
                                LOGGER.warn("Could not delete directory: {}", issueDirectory);
                            }
                        }
                        // Parent folders are removed only in a full pass.
                        if (!limited && !FileUtils.deleteQuietly(directory)) {
                            LOGGER.warn("Could not delete directory: {}", directory);
                        }
                    }
                }
            }
            emitter.onComplete();
        } catch (Exception e) {
            // The error reaches blockingAwait in performKioskSync, which turns it into an ERROR
            // event.
            emitter.onError(e);
        }
    }

    private String versionKey(String name) {
        // Builds the preference key for an issue's stored version, e.g. "1234" becomes
        // "1234_version".
        return name.concat("_version");
    }

    /**
     * Epoch milliseconds of the last full sync; read as -1 until the first full KIOSK_AVAILABLE is
     * handled.
     */
    private void markLastSync() {
        this.syncPreferences.store("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
    }

    public long getLastSyncTime() {
        return this.syncPreferences.restore("PURPLE_KIOSK_LAST_SYNC", -1L);
    }

    /**
     * Same for limited passes; a partial time newer than the full one makes listeners treat the
     * kiosk as partial.
     */
    private void markLastPartialSync() {
        this.syncPreferences.store("PURPLE_KIOSK_LAST_PARTIAL_SYNC", System.currentTimeMillis());
    }

    public long getLastPartialSyncTime() {
        return this.syncPreferences.restore("PURPLE_KIOSK_LAST_PARTIAL_SYNC", -1L);
    }

    public boolean isSyncInProgress() {
        return this.syncInProgress.get();
    }
}
