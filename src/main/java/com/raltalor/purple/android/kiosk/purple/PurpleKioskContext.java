/*
 * Connects the kiosk to the host app. On start it builds its dependency component, injects its
 * collaborators and registers itself as action URL handler, menu filter and store, then starts
 * secure storage, kiosk sync, login-state watching and content management off the main thread.
 * Incoming action URLs are matched against a fixed, ordered list of patterns and turned into
 * fragments, activities, purchases, dial intents, login or custom-tab flows, or asynchronous
 * catalog lookups. Lookups run on the io scheduler and deliver on the main thread; issue-open
 * lookups are kept in pendingRequests under a random key, so cancelling their progress dialog
 * disposes them. A found issue's current install state decides between opening its content,
 * opening a channel item, or showing the preview screen, and missing issues usually end in the
 * not-found dialog shown by initialize.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.common.collect.Lists;
import com.raltalor.purple.android.actionurl.ActionUrlParams;
import com.raltalor.purple.android.actionurl.ActionUrlParser;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.KeyValueStore;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.WebFragment;
import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.DelayedLoadingIndicator;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.commons.view.ProgressDialogFragment;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskFragment;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;
import com.raltalor.purple.android.kiosk.purple.action.IssuePreviewAction;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueOpenFailedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssuePreviewOpenedEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import javax.inject.Provider;

import kotlin.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns.*;

public class PurpleKioskContext extends KioskLifecycleManager implements ActionUrlHandler, KeyValueStore, NavigationRepository.NavigationFilter, DialogResultListener, HasPurpleKioskContextComponent {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleKioskContext.class);

    /**
     * This and the following package-private collaborators are only assigned by the inject call in
     * initComponent, so they stay null until onKioskStart has run; the handlers below read them
     * without null checks.
     */
    KioskConfiguration kioskConfiguration;

    EntitlementManager entitlementManager;

    IssueCleanupManager issueCleanupManager;

    IssueContentManager issueContentManager;

    KioskSyncManager kioskSyncManager;

    KioskService kioskService;

    BillingServiceStrategy billingManager;

    KioskFragmentFactory kioskFragmentFactory;

    DatabaseAccess databaseAccess;

    SecurePersistentDataService securePersistentDataService;

    Provider<PersistentDataService> persistentDataServiceProvider;

    RequestParamsBuilder requestParamsBuilder;

    /**
     * Built in initComponent and handed out through getPurpleKioskContextComponent; it is
     * protected, so a subclass overriding initComponent can set it itself.
     */
    protected PurpleKioskContextComponent kioskContextComponent;

    /**
     * Maps the random request key of each in-flight issue-open lookup to its subscription. An
     * entry is added right after subscribing and removed by that request's doFinally, or by
     * onDialogResult when the matching progress dialog is cancelled. Lookups that show no progress
     * dialog (publications, details, purchases) are never stored here.
     */
    private final Map<String, io.reactivex.disposables.Disposable> pendingRequests = new HashMap<String, io.reactivex.disposables.Disposable>();

    /**
     * Lazy cache for getLicenses; null until the first call, after which the three raw license
     * resources are not read again.
     */
    private Collection<de.psdev.licensesdialog.model.Notice> licenses;

    public PurpleKioskContext(final Application application) {
        super(application);
    }

    /**
     * Injection must come first: the registrations below expose this object to callers such as the
     * action URL manager, and its handlers immediately read the injected fields.
     */
    @Override
    public void onKioskStart() {
        initComponent();

        // Each of the three providers may yield null, in which case only that registration is
        // skipped and the others still happen.
        final ActionUrlManager actionUrlManager = actionUrlManagerProvider.get();
        if (actionUrlManager != null) {
            actionUrlManager.addActionUrlHandler(this);
        }

        final NavigationRepository mainMenuProvider = menuProvider.get();
        if (mainMenuProvider != null) {
            mainMenuProvider.addFilter(this);
        }

        final ObservableStore gestureProvider = PurpleKioskContext.this.gestureProvider.get();
        if (gestureProvider != null) {
            gestureProvider.addStore(PurpleKioskContext.this);
        }
    }

    /**
     * Builds the component from the application and this context, then injects this object's
     * fields; a second call replaces the component and injects again.
     */
    protected void initComponent() {
        kioskContextComponent = PurpleKioskComponent.builder()
                .application(application)
                .kioskContext(this)
                .build();
        kioskContextComponent.inject(this);
    }

    /**
     * Delays the caller's onStart until two things have both happened: the superclass reports
     * start through the wrapper, and initKiosk has finished on the io thread. Either may come
     * first. If the superclass starts first, started is set but nothing is forwarded; when
     * initialization then completes, notifyIfStarted sees started and calls onStart. If
     * initialization completes first, notifyAfterStart is set and the later onStart from the
     * superclass forwards directly. Failures from the superclass and from initKiosk both reach
     * onFailure.
     */
    @Override
    public void notifyCallback(final KioskCallback callback) {
        // Set once initKiosk has completed; read by the wrapper's onStart.
        final AtomicBoolean notifyAfterStart = new AtomicBoolean();
        // Set once the superclass has reported start; read by notifyIfStarted after
        // initialization.
        final AtomicBoolean started = new AtomicBoolean();
        super.notifyCallback(new KioskCallback() {
            @Override
            public void onStart() {
                started.set(true);
                if (notifyAfterStart.get()) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailure(final Exception e) {
                callback.onFailure(e);
            }
        });
        // initKiosk does its setup on the io scheduler; completion and errors are delivered on the
        // main thread, where the callback is then invoked.
        io.reactivex.Completable.fromAction(this::initKiosk)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    notifyAfterStart.set(true);
                    notifyIfStarted(started, callback);
                }, e -> logStartError(callback, e));
    }

    /**
     * Runs on the io thread in this order: secure storage is initialized with the theme name, sync
     * starts, the login-state subscription is set up, and only then does the content manager
     * start. Any exception thrown here ends the Completable with an error, which reaches
     * logStartError.
     */
    private void initKiosk() throws Exception {
        securePersistentDataService.init(themeProvider.get().getName());
        kioskSyncManager.startKioskSync();

        // Login changes are handled on the main thread because the handler opens fragments.
        entitlementManager.observeLoginStateChanges()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLoginStateChanged);
        issueContentManager.start();
    }

    /**
     * Chooses whether a login change should put a login screen in front of the user. Example: with
     * app-start login and forced login both enabled and the release setting off, a change to
     * LOGGED_OUT opens the APP_START_LOGIN screen. With the release setting on, the same change
     * opens nothing, and only an AUTOMATIC change to LOGGED_IN_INVALID_CREDENTIALS opens the
     * RELOGIN screen.
     */
    private void onLoginStateChanged(final LoginStateChange status) throws Exception {
        LOG.debug("Entitlement Status changed: {}", status);

        if (status.getReason() == EntitlementManager.LoginStateChangeReason.NONE) {
            // Ignore status change for initial login status
            LOG.debug("Ignore initial login state change");
            return;
        }

        final boolean entitlementManagerIsLoggingOut = status.getState() == EntitlementManager.LoginState.LOGGED_OUT;
        final boolean entitlementManagerInvalidCredentials = status.getState() == EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS;

        final boolean appStartLogin = kioskConfiguration.isKioskEntitlementAppStartLoginEnabled();
        final boolean appStartLoginForced = kioskConfiguration.isKioskEntitlementAppStartForcedLoginEnabled();
        final boolean releaseEnabled = kioskConfiguration.isAppSettingsReleaseEnabled();
        // Login before the issue list needs both the app-start login flag and its forced variant.
        final boolean showLoginBeforeIssueList = (appStartLogin && appStartLoginForced);
        final boolean isAutomaticChange = status.getReason() == EntitlementManager.LoginStateChangeReason.AUTOMATIC;

        // A logout and an invalid-credentials state both count as needing a login screen.
        final boolean showLoginScreen = (entitlementManagerIsLoggingOut || entitlementManagerInvalidCredentials);
        final boolean showLoginScreenBeforeIssueList = (showLoginScreen && showLoginBeforeIssueList && !releaseEnabled);
        if (showLoginScreenBeforeIssueList) {
            final LoginMode loginMode = LoginMode.APP_START_LOGIN;
            final Fragment loginFragment = kioskFragmentFactory.createLoginFragment(loginMode);
            openFragment(loginFragment);
        } else if (entitlementManagerInvalidCredentials && isAutomaticChange) {
            final LoginMode loginMode = LoginMode.RELOGIN;
            final Fragment loginFragment = kioskFragmentFactory.createLoginFragment(loginMode);
            openFragment(loginFragment);
        }
    }

    /**
     * Used on the init-complete path; forwards onStart only if the wrapped superclass callback has
     * already fired.
     */
    private static void notifyIfStarted(final AtomicBoolean started, final KioskCallback callback) throws Exception {
        if (started.get()) {
            callback.onStart();
        }
    }

    /**
     * Wraps the throwable in a new Exception because KioskCallback.onFailure takes an Exception.
     */
    private static void logStartError(final KioskCallback callback, final Throwable t) throws Exception {
        LOG.warn("Error during onCreate: {}", t.getMessage(), t);
        callback.onFailure(new Exception(t));
    }

    /**
     * Returns a single entry, "Kiosk", formatted as "A (B)" from the kiosk version string resource
     * and the SCM version string resource.
     */
    @Override
    public Map<String, String> getMetadata() {
        final HashMap<String, String> metaData = new HashMap<>();
        metaData.put("Kiosk", String.format("%s (%s)", application.getString(R.string.purple_kiosk_version), application.getString(R.string.purple_kiosk_scm_version)));
        return metaData;
    }

    /**
     * On the first call, concatenates the notices from three raw resources into one list in this
     * order: kiosk base, kiosk API, app. Later calls reuse that list. Callers get an unmodifiable
     * view, so they cannot change the cache.
     */
    @Override
    public Collection<de.psdev.licensesdialog.model.Notice> getLicenses() {
        if (licenses == null) {
            final Resources resources = application.getResources();
            final Iterable<de.psdev.licensesdialog.model.Notice> concat = com.google.common.collect.Iterables.concat(
                    loadNotices(resources, R.raw.licenses_kiosk_base),
                    loadNotices(resources, R.raw.licenses_kiosk_purple_api),
                    loadNotices(resources, R.raw.licenses_app_purple)
            );
            licenses = Lists.newArrayList(concat);
        }
        return Collections.unmodifiableCollection(licenses);
    }

    @Override
    public Class<? extends KioskFragment> getFragmentClass() {
        return PurpleKioskFragment.class;
    }

    /**
     * Dispatches an action URL by trying the patterns in a fixed order; the first match returns
     * true, and false tells the caller that no pattern here applied. The order settles overlaps:
     * for example, a URL matching both the external-id pattern and the issue-open pattern is
     * handled as an external-id lookup. Several branches only apply while the kiosk, channels or
     * entitlement feature is enabled, so a disabled feature lets its URLs fall through to later
     * checks.
     */
    @Override
    public boolean handleActionUrl(final ActionUrl actionUrl) {
        final Uri uri = actionUrl.getUri();
        final String url = uri.toString();

        // The matchers are created up front but only evaluated inside the branch that needs them.
        final Matcher issueOpenMatcher = issueOpenPattern.matcher(url);
        final Matcher issuePageOpenMatcher = issuePageOpenPattern.matcher(url);
        final Matcher issueByExternalIdMatcher = issueByExternalIdPattern.matcher(url);
        final Matcher issuePreviewMatcher = issuePreviewPattern.matcher(url);
        final Matcher issuePurchaseMatcher = issuePurchasePattern.matcher(url);
        final Matcher productPurchaseMatcher = productPurchasePattern.matcher(url);
        final Matcher homeMatcher = homeOpenPattern.matcher(url);
        final Matcher publicationOpenMatcher = publicationOpenPattern.matcher(url);
        final Matcher appIconResourceMatcher = storefrontDynamicResourcePattern.matcher(url);

        final boolean channelsEnabled = kioskConfiguration.isKioskChannelsEnabled();
        final boolean kioskEnabled = kioskConfiguration.isKioskKioskEnabled();
        final boolean entitlementEnabled = kioskConfiguration.isKioskEntitlementEnabled();
        // May be null when no activity is current; the purchase, dial and in-app-browser branches
        // check it before use.
        final Activity activity = getCurrentActivity();

        final Matcher subscriptionsMatcher = kioskSubscriptionsOpenPattern.matcher(url);
        // The subscriptions screen opens regardless of the feature flags.
        if (subscriptionsMatcher.matches()) {
            openFragment(kioskFragmentFactory.createManageSubscriptionsFragment());
            return true;
        }

        if (channelsEnabled) {
            final Matcher channelsMatcher = kioskFeedOpenPattern.matcher(url);
            if (channelsMatcher.matches()) {
                openFragment(kioskFragmentFactory.createPromoFragment());
                return true;
            }
        }

        if (kioskEnabled) {
            final Matcher kioskMatcher = kioskOpenPattern.matcher(url);
            if (kioskMatcher.matches()) {
                openFragment(PublicationIssuesFragment.newInstance());
                return true;
            }
        }

        // When the URL already equals the configured initial screen URL (ignoring case), it is not
        // dispatched again, which keeps the home URL from resolving to itself; it then falls
        // through to the checks below. Otherwise the initial screen URL is handed to the action
        // URL manager, and that result is returned.
        if (homeMatcher.matches()) {
            final String initialScreenUrl = kioskConfiguration.getInitialScreenUrl();
            if (!url.equalsIgnoreCase(initialScreenUrl)) {
                final ActionUrlManager actionUrlManager = actionUrlManagerProvider.get();
                return actionUrlManager.handleActionUrl(initialScreenUrl);
            }
        }

        // Publication URLs need no feature flag here; navigateToPublication applies the flags once
        // the publication type is known.
        if (publicationOpenMatcher.matches()) {
            final String id = publicationOpenMatcher.group(1);
            openPublication(id);
            return true;
        }

        // Preview is checked before purchase, so a URL matching both patterns opens the preview.
        if (kioskEnabled) {
            if (issuePreviewMatcher.matches()) {
                final String id = issuePreviewMatcher.group(1);
                // An id in alias form is URL-decoded and resolved against the catalog by alias;
                // any other id is treated as a plain issue id.
                final Matcher aliasMatcher = aliasPattern.matcher(id);
                if (aliasMatcher.matches()) {
                    openIssueDetailsByAlias(Uri.decode(aliasMatcher.group(1)));
                } else {
                    openIssueDetailsById(id);
                }
                return true;
            } else if (issuePurchaseMatcher.matches()) {
                final String id = issuePurchaseMatcher.group(1);
                openIssuePurchaseById(id);
                return true;
            }
        }

        // Reported as handled even when no activity is available and the purchase is only logged.
        if (productPurchaseMatcher.matches()) {
            final String id = productPurchaseMatcher.group(1);
            if (activity != null) {
                kioskService.startPurchase(activity, id);
            } else {
                LOG.warn("No activity available for purchase: {}", id);
            }
            return true;
        }

        // Dial URLs open the system dialer with the original URI. If no app can handle
        // ACTION_DIAL, a dial error dialog is shown instead.
        if (telPattern.matcher(url).matches()) {
            if (activity != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                } catch (ActivityNotFoundException e) {
                    LOG.warn("No app can dial: {}", url);
                    openFragment(DialErrorDialogFragment.newInstance());
                }
            } else {
                LOG.warn("No activity available to dial: {}", url);
            }
            return true;
        }

        // Login and OAuth URLs are only recognized while entitlement is enabled; otherwise they
        // fall through to the later checks.
        if (entitlementEnabled) {
            final Matcher loginMatcher = loginOpenPattern.matcher(url);
            if (loginMatcher.matches()) {
                final LoginMode loginMode = LoginMode.MANUAL_LOGIN;
                final Fragment loginFragment = kioskFragmentFactory.createLoginFragment(loginMode);
                openFragment(loginFragment);
                return true;
            }

            final Matcher oauthLoginMatcher = oauthStartPattern.matcher(url);
            if (oauthLoginMatcher.matches()) {
                // OAuth login runs only while the release setting is on; the URL is still reported
                // as handled when it is ignored.
                if (kioskConfiguration.isAppSettingsReleaseEnabled()) {
                    final String successUrl = uri.getQueryParameter("success_url");
                    // Builds the base URL plus the path segments entitlement/oauth/login.
                    // requestParamsBuilder then adds its parameters before the incoming
                    // success_url query parameter is copied as successURL, so successURL comes
                    // after whatever the builder appends. Without a success_url, no successURL is
                    // added.
                    final Uri.Builder builder = Uri.parse(kioskConfiguration.getBaseUrl())
                            .buildUpon()
                            .appendPath("entitlement")
                            .appendPath("oauth")
                            .appendPath("login");
                    requestParamsBuilder.addParams(builder);

                    if (!TextUtils.isEmpty(successUrl)) {
                        builder.appendQueryParameter("successURL", successUrl);
                    }
                    final String finalUrl = builder.build().toString();
                    // The finished URL is passed to openCustomTab along with the new-task and
                    // no-history intent flags.
                    ActivityUtils.openCustomTab(activity, finalUrl, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    LOG.warn("Ignoring oauth login request for app without oauth entitlement");
                }
                return true;
            }
        }

        // The external id is URL-decoded, and the whole URI is passed on so that its fallback_url
        // and target query parameters can be read if the lookup finds nothing.
        if (issueByExternalIdMatcher.matches()) {
            final String externalId = issueByExternalIdMatcher.group(1);
            openIssueByExternalId(Uri.decode(externalId), uri);
            return true;
        }

        // A page URL always uses the full URL as jump target. A plain issue URL does so only when
        // its URI has a fragment; otherwise jump stays null and the issue opens without one.
        if (issueOpenMatcher.matches()) {
            final String id;
            String jump = null;
            if (issuePageOpenMatcher.matches()) {
                id = issuePageOpenMatcher.group(1);
                jump = url;
            } else {
                id = issueOpenMatcher.group(1);
                if (!TextUtils.isEmpty(uri.getFragment())) {
                    jump = url;
                }
            }
            // An id of "current" that is not in alias form is not opened here; it continues to the
            // dynamic resource check and, failing that, to false.
            final Matcher aliasMatcher = aliasPattern.matcher(id);
            if (aliasMatcher.matches()) {
                openIssueByAlias(Uri.decode(aliasMatcher.group(1)), jump);
                return true;
            } else if (!"current".equals(id)) {
                // "current" is no issue id and stays unhandled here
                openIssueById(id, jump);
                return true;
            }
        }

        if (appIconResourceMatcher.matches()) {
            final ActionUrlParams params = ActionUrlParser.parse(actionUrl);
            final Uri.Builder builder = new Uri.Builder();
            final String scheme = "resource";
            builder.scheme(scheme)
                    .authority("dynamic")
                    .encodedPath(Uri.encode(params.getResourcePath(), "/"))
                    .encodedQuery(uri.getEncodedQuery())
                    .encodedFragment(uri.getEncodedFragment());
            final String resourcePath = builder.build().toString();
            // Embedded mode shows the resource in a WebFragment that also receives the original
            // URL; any other display mode starts InAppBrowserActivity, which needs a current
            // activity.
            if (params.getDisplayMode() == DisplayMode.EMBEDDED) {
                final Fragment fragment = WebFragment.newInstance(uri.toString(), resourcePath, params.getTitle(), params.isToolbarVisible(), params.isHomeVisible(), params.isBackVisible(), params.isAutoHide());
                openFragment(fragment);
                return true;
            } else {
                // Without an activity nothing opens, and control falls through to return false.
                if (activity != null) {
                    final Intent intent = InAppBrowserActivity.createIntent(activity, resourcePath, params.getTitle(), params.isToolbarVisible(), params.isHomeVisible(), params.isBackVisible(), params.isAutoHide(), false);
                    activity.startActivity(intent);
                    return true;
                } else {
                    LOG.warn("No activity available to open new activity");
                }
            }

        }

        // Unmatched URLs end here, along with the "current" issue id and disabled-feature URLs
        // that no later pattern matched.
        return false;
    }

    /**
     * Hides a menu entry whose target is the channel feed while channels are off, or the kiosk
     * while the kiosk is off; all other entries stay visible. The feed pattern is tested first, so
     * a target matching both follows the channels flag.
     */
    @Override
    public boolean isHidden(final AppMenuEntry menuEntry) {
        final String id = menuEntry.getTargetUrl();
        final Matcher channelFeedItemMatcher = kioskFeedOpenPattern.matcher(id);
        final Matcher kioskItemMatcher = kioskOpenPattern.matcher(id);

        if (channelFeedItemMatcher.matches()) {
            return !kioskConfiguration.isKioskChannelsEnabled();
        } else if (kioskItemMatcher.matches()) {
            return !kioskConfiguration.isKioskKioskEnabled();
        }
        return false;
    }

    /**
     * Takes the issue id out of the content id, looks the issue up, and reports true only if it is
     * found and kioskService reports it as owned. When the lookup finds nothing, toSingle turns
     * the empty result into false. The work runs on io, and the answer arrives on the main thread.
     */
    @Override
    public io.reactivex.Single<Boolean> exists(final String id) {
        return kioskSyncManager.getIssueInfoById(ContentIdUtil.getIssueIdFromContentId(id))
                .map(this::isOwnedIssue)
                .toSingle(false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Boolean isOwnedIssue(final BaseIssue item) throws Exception {
        return kioskService.isOwned(item);
    }

    /**
     * Loads the catalog and shows the cannot-open dialog for the issue behind the content id;
     * openIssueIfAllowed reaches it for promo issues that are not owned.
     */
    @Override
    public void delete(final String id) {
        kioskSyncManager.loadKioskState()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle2>) bundleCatalog -> showAccessDeniedDialog(id, bundleCatalog),
                        (io.reactivex.functions.Consumer<Throwable>) error -> logAccessDeniedError(id, error));
    }

    /**
     * The dialog is shown only when the item is found as an Issue; any other result, including no
     * match, is only logged. forceEnabled is always passed as false, and the purchase options flag
     * comes from the issue's package bundles and the configuration.
     */
    private void showAccessDeniedDialog(final String id, final Bundle2 bundleCatalog) throws Exception {
        final BaseIssue accessDeniedIssue = IssueUtils.findIssueById(bundleCatalog, ContentIdUtil.getIssueIdFromContentId(id));
        if (accessDeniedIssue instanceof Issue) {
            final Issue issue = (Issue) accessDeniedIssue;
            final boolean forceEnabled = false;
            final boolean purchaseOptionsAvailable = PackageBundlesKt.purchaseOptionsAvailable(issue, kioskConfiguration);
            final CannotOpenIssueDialogFragment dialogFragment = CannotOpenIssueDialogFragment.newInstance(issue, forceEnabled, purchaseOptionsAvailable);
            openFragment(dialogFragment);
        } else {
            LOG.warn("Could not show access denied dialog for unknown issue with id: {}", id);
        }
    }

    private static void logAccessDeniedError(final String id, final Throwable error) throws Exception {
        LOG.warn("Could not show access denied dialog for {}", id, error);
    }

    /**
     * Only a cancelled progress dialog matters here. Its request key identifies the pending
     * lookup, which is removed from the map and disposed, so none of its callbacks open an issue
     * afterwards. Other dialogs and results are only logged.
     */
    @Override
    public void onDialogResult(final DialogFragment fragment, final int resultCode) {
        LOG.debug("onDialogFragmentDismiss[fragment={}, resultCode={}]", fragment, resultCode);
        if (fragment instanceof ProgressDialogFragment && resultCode == Activity.RESULT_CANCELED) {
            final String requestKey = ((ProgressDialogFragment) fragment).getRequestKey();
            final io.reactivex.disposables.Disposable subscription = pendingRequests.remove(requestKey);
            // The lookup may already have finished and removed its own entry, so a missing key is
            // expected.
            if (subscription != null) {
                subscription.dispose();
            }
        }
    }

    /**
     * Returns the same factory as getKioskFragmentFactory.
     */
    public KioskFragmentFactory getFragmentFactory() {
        return kioskFragmentFactory;
    }

    @Override
    public PurpleKioskContextComponent getPurpleKioskContextComponent() {
        return kioskContextComponent;
    }

    public KioskConfiguration getKioskConfiguration() {
        return kioskConfiguration;
    }

    /**
     * These interface getters return the injected collaborators under the interface's names; they
     * are null before onKioskStart.
     */
    @Override
    public EntitlementManager getEntitlementManager() {
        return entitlementManager;
    }

    @Override
    public IssueCleanupManager getKioskState() {
        return issueCleanupManager;
    }

    @Override
    public IssueContentManager getDownloadManager() {
        return issueContentManager;
    }

    /**
     * The superclass sees the result first; then kioskService receives every result, whatever the
     * request code.
     */
    @Override
    public void onKioskActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onKioskActivityResult(requestCode, resultCode, data);
        kioskService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public KioskService getStorage() {
        return kioskService;
    }

    @Override
    public KioskManager getKioskManager() {
        return kioskSyncManager;
    }

    public KioskFragmentFactory getKioskFragmentFactory() {
        return kioskFragmentFactory;
    }

    /**
     * Loads the kiosk state on io and resolves the publication on the main thread; failures are
     * only logged.
     */
    private void openPublication(final String id) {
        kioskSyncManager.loadKioskState()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle2>) items -> navigateToPublication(id, items),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logOpenPublicationError(id, e));
    }

    /**
     * A missing publication is only logged, with no dialog. Channel publications open only while
     * channels are enabled, and other publications only while the kiosk is enabled; when the
     * matching flag is off, nothing happens.
     */
    private void navigateToPublication(final String id, final Bundle2 bundle) throws Exception {
        Publication openPublication = IssueUtils.findIssuePublication(bundle, id);
        if (openPublication == null) {
            LOG.warn("Publication with id {} could not be found.", id);
        } else if (IssueUtils.isChannelPublication(openPublication)) {
            if (kioskConfiguration.isKioskChannelsEnabled()) {
                final Fragment fragment = kioskFragmentFactory.createPublicationFragment(id);
                openFragment(fragment);
            }
        } else if (kioskConfiguration.isKioskKioskEnabled()) {
            Fragment fragment = PublicationIssuesFragment.newInstanceForPublication(id);
            openFragment(fragment);
        }
    }

    private static void logOpenPublicationError(final String id, final Throwable e) throws Exception {
        LOG.warn("Could not open publication by id {}", id, e);
    }

    /**
     * Looks the id up through getEntityWithFallback and drops items kioskService does not have, so
     * those take the not-found path. A delayed loading indicator starts at once under a fresh
     * random key, and the subscription is stored under that key so a cancelled progress dialog can
     * dispose it. Found, error and not-found each hide the indicator.
     */
    private void openIssueById(final String id, final String jump) {
        final String requestKey = UUID.randomUUID().toString();
        final DelayedLoadingIndicator loadingIndicator = createLoadingIndicator(requestKey);
        loadingIndicator.setShowing(true);
        final io.reactivex.disposables.Disposable requestSubscription = kioskSyncManager.getEntityWithFallback(id)
                .filter((io.reactivex.functions.Predicate<BaseIssue>) this::hasIssue)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> removeRequest(requestKey))
                .subscribe((io.reactivex.functions.Consumer<BaseIssue>) baseIssue -> onIssueByIdLoaded(loadingIndicator, jump, baseIssue),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logOpenIssueError(id, loadingIndicator, e),
                        () -> onIssueByIdNotFound(id, loadingIndicator));
        // Stored after subscribing. The result arrives through the main-thread scheduler, so a
        // call made on the main thread stores the entry before doFinally can remove it.
        pendingRequests.put(requestKey, requestSubscription);
    }

    /**
     * Items failing this check are filtered out and reach the not-found path instead of opening.
     */
    private boolean hasIssue(final BaseIssue issue) throws Exception {
        return kioskService.hasIssue(issue);
    }

    private void removeRequest(final String requestKey) throws Exception {
        pendingRequests.remove(requestKey);
    }

    /**
     * The indicator is hidden before the install-state check, which runs as a separate lookup.
     */
    private void onIssueByIdLoaded(final DelayedLoadingIndicator loadingIndicator, final String jump, final BaseIssue baseIssue) throws Exception {
        loadingIndicator.setShowing(false);
        checkInstallStateAndOpen(baseIssue, jump);
    }

    /**
     * Errors only log and hide the indicator; no dialog is shown.
     */
    private static void logOpenIssueError(final String id, final DelayedLoadingIndicator loadingIndicator, final Throwable e) throws Exception {
        LOG.warn("Could not open issue by id {}", id, e);
        loadingIndicator.setShowing(false);
    }

    /**
     * An id that is not found posts an open-failed tracking event and shows the not-found dialog.
     */
    private void onIssueByIdNotFound(final String id, final DelayedLoadingIndicator loadingIndicator) throws Exception {
        LOG.warn("Issue with id {} could not be found for opening.", id);
        loadingIndicator.setShowing(false);
        postIssueOpenFailed(id);
        initialize();
    }

    /**
     * Same flow as openIssueById, but the lookup goes through getEntityOrRemote, and a missing
     * alias shows the dialog without posting an open-failed event.
     */
    private void openIssueByAlias(final String alias, final String jump) {
        final String requestKey = UUID.randomUUID().toString();
        final DelayedLoadingIndicator loadingIndicator = createLoadingIndicator(requestKey);
        loadingIndicator.setShowing(true);
        final io.reactivex.disposables.Disposable requestSubscription = kioskSyncManager.getEntityOrRemote(alias)
                .filter((io.reactivex.functions.Predicate<BaseIssue>) this::hasIssueByAlias)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> removeAliasRequest(requestKey))
                .subscribe((io.reactivex.functions.Consumer<BaseIssue>) item -> onIssueByAliasLoaded(loadingIndicator, jump, item),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logOpenAliasError(alias, loadingIndicator, e),
                        () -> onIssueByAliasNotFound(alias, loadingIndicator));

        pendingRequests.put(requestKey, requestSubscription);
    }

    private boolean hasIssueByAlias(final BaseIssue issue) throws Exception {
        return kioskService.hasIssue(issue);
    }

    /**
     * Only removes the map entry; the subscription it belonged to has already ended or been
     * disposed.
     */
    private void removeAliasRequest(final String requestKey) throws Exception {
        final io.reactivex.disposables.Disposable request = pendingRequests.remove(requestKey);
    }

    /**
     * Hides the indicator before the install-state lookup.
     */
    private void onIssueByAliasLoaded(final DelayedLoadingIndicator loadingIndicator, final String jump, final BaseIssue baseIssue) throws Exception {
        loadingIndicator.setShowing(false);
        checkInstallStateAndOpen(baseIssue, jump);
    }

    private static void logOpenAliasError(final String alias, final DelayedLoadingIndicator loadingIndicator, final Throwable e) throws Exception {
        LOG.warn("Could not open issue by alias {}", alias, e);
        loadingIndicator.setShowing(false);
    }

    /**
     * Unlike the id path, no open-failed event is tracked here.
     */
    private void onIssueByAliasNotFound(final String alias, final DelayedLoadingIndicator loadingIndicator) throws Exception {
        LOG.warn("Issue with alias {} could not be found for opening.", alias);
        loadingIndicator.setShowing(false);
        initialize();
    }

    /**
     * Same request handling as openIssueById, with the lookup going through
     * getEntityWithRemoteFallback. A found issue opens with the full original URI as jump target,
     * and a missing one may fall back to a URL carried in that URI.
     */
    private void openIssueByExternalId(final String externalId, final Uri uri) {
        final String requestKey = UUID.randomUUID().toString();
        final DelayedLoadingIndicator loadingIndicator = createLoadingIndicator(requestKey);
        loadingIndicator.setShowing(true);
        final io.reactivex.disposables.Disposable requestSubscription = kioskSyncManager.getEntityWithRemoteFallback(externalId)
                .filter((io.reactivex.functions.Predicate<BaseIssue>) this::hasIssueByExternalId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> removeExternalRequest(requestKey))
                .subscribe((io.reactivex.functions.Consumer<BaseIssue>) item -> onIssueByExternalIdLoaded(loadingIndicator, uri, item),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logExternalIdError(externalId, loadingIndicator, e),
                        () -> onIssueByExternalIdNotFound(externalId, loadingIndicator, uri));
        pendingRequests.put(requestKey, requestSubscription);
    }

    private boolean hasIssueByExternalId(final BaseIssue issue) throws Exception {
        return kioskService.hasIssue(issue);
    }

    private void removeExternalRequest(final String requestKey) throws Exception {
        final io.reactivex.disposables.Disposable request = pendingRequests.remove(requestKey);
    }

    private void onIssueByExternalIdLoaded(final DelayedLoadingIndicator loadingIndicator, final Uri uri, final BaseIssue baseIssue) throws Exception {
        loadingIndicator.setShowing(false);
        checkInstallStateAndOpen(baseIssue, uri.toString());
    }

    private static void logExternalIdError(final String externalId, final DelayedLoadingIndicator loadingIndicator, final Throwable e) throws Exception {
        LOG.warn("Could not open issue by external id {}", externalId, e);
        loadingIndicator.setShowing(false);
    }

    /**
     * With a fallback_url, target=_blank opens it in a custom tab; any other target navigates
     * inside the app, but only when the current activity is a NavigationHost, and otherwise
     * nothing happens. Example: a URI with fallback_url=F and target=_blank opens F in a custom
     * tab, while the same URI without target navigates to F in the app. Without a fallback_url,
     * the not-found dialog is shown.
     */
    private void onIssueByExternalIdNotFound(final String externalId, final DelayedLoadingIndicator loadingIndicator, final Uri uri) throws Exception {
        LOG.warn("Issue with external id {} could not be found for opening.", externalId);
        loadingIndicator.setShowing(false);
        final String fallbackUrl = uri.getQueryParameter("fallback_url");
        if (!TextUtils.isEmpty(fallbackUrl)) {
            final Activity activity = getCurrentActivity();
            final String target = uri.getQueryParameter("target");
            if ("_blank".equals(target)) {
                if (activity != null) {
                    ActivityUtils.openCustomTab(activity, fallbackUrl, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    LOG.warn("No activity available for open external url: {}", fallbackUrl);
                }
            } else {
                if (activity instanceof NavigationHost) {
                    final NavigationHost navigationHost = (NavigationHost) activity;
                    navigationHost.navigateWithOptions(fallbackUrl, false, true, false, true, true, new WebFragmentContext());
                }
            }
        } else {
            initialize();
        }
    }

    /**
     * The fragment manager is captured once, when the request starts; if the current activity is
     * not a FragmentActivity, it is null and the indicator shows nothing.
     */
    private DelayedLoadingIndicator createLoadingIndicator(final String requestKey) {
        final Activity activity = getCurrentActivity();
        final FragmentManager fragmentManager;
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        } else {
            fragmentManager = null;
        }

        return new DelayedLoadingIndicator(400L, 0L, showProgress -> updateLoadingDialog(fragmentManager, requestKey, showProgress));
    }

    /**
     * Shows or hides the shared progress dialog. Adding is skipped if a fragment with
     * ProgressDialogFragment.TAG already exists, so overlapping requests share one dialog that
     * keeps the request key of the request that created it. Hiding dismisses whichever progress
     * dialog holds the tag. Returns Unit because the callback is a Kotlin function.
     */
    private static Unit updateLoadingDialog(final FragmentManager fragmentManager, final String requestKey, final Boolean showProgress) {
        if (fragmentManager != null) {
            if (showProgress) {
                FragmentTransactions.addFragmentIfAbsent(fragmentManager, ProgressDialogFragment.TAG, () -> createLoadingDialog(requestKey));
            } else {
                final Fragment fragment = fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG);
                if (fragment instanceof ProgressDialogFragment) {
                    final ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragment;
                    progressDialog.dismissProgress();
                }
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The request key travels with the dialog, so onDialogResult can find and dispose the matching
     * lookup when the dialog is cancelled.
     */
    private static DialogFragment createLoadingDialog(final String requestKey) {
        return ProgressDialogFragment.newInstance(requestKey,
                R.string.dialog_loading_content_title,
                R.string.dialog_loading_content_message_android);
    }

    /**
     * take(1) uses only the current install state, so later state changes do not reopen the issue.
     * Errors are logged and nothing opens.
     */
    private void checkInstallStateAndOpen(final BaseIssue baseIssue, final String jump) {
        issueContentManager.observeIssueState(baseIssue)
                .take(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(issueState -> onIssueInstallStateChecked(baseIssue, jump, issueState),
                        e -> LOG.warn("Could not check install state of issue {}", baseIssue.getIdentifier(), e));
    }

    /**
     * Opens the content when the issue is fully installed, or partially installed while
     * progressive loading is on (&& binds tighter than ||). Example: PARTIALLY_INSTALLED with
     * progressive loading off does not open. In that case a PreviewIssue is first unwrapped to its
     * issue; channel items then open directly with channel arguments, and other issues show the
     * preview screen. Items that are neither Issue nor PreviewIssue lead to nothing.
     */
    private void onIssueInstallStateChecked(final BaseIssue baseIssue, final String jump, final IssueState issueState) throws Exception {
        final boolean installDuringRead = getConfig().isProgressiveLoadingEnabled();
        final boolean fullyInstalled = issueState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED;
        final boolean partiallyInstalled = issueState.getInstallState() == IssueInstallState.PARTIALLY_INSTALLED;
        final boolean openIssue = fullyInstalled || installDuringRead && partiallyInstalled;
        if (openIssue) {
            openIssueIfAllowed(baseIssue, jump);
        } else {
            Issue issue = null;
            if (baseIssue instanceof PreviewIssue) {
                issue = ((PreviewIssue) baseIssue).getIssue();
            } else if (baseIssue instanceof Issue) {
                issue = (Issue) baseIssue;
            }

            if (issue != null) {
                if (IssueUtils.isChannelItem(issue)) {
                    final Integer userData = null;
                    Bundle args = IssueUtils.createChannelArgs(issue, userData, jump);
                    // The open is tracked only when openContent reports success.
                    if (openContent(baseIssue.getIdentifier(), args, TransitionType.FADE)) {
                        final KioskNavigator kioskNavigator = getKioskProvider();
                        if (kioskNavigator != null) {
                            kioskNavigator.trackEvent(new IssueOpenedEvent(baseIssue));
                        }
                    }
                } else {
                    openIssuePreview(issue);
                }
            }
        }
    }

    /**
     * The preview is shown by opening the issue list with a preview action for this issue.
     */
    private void openIssuePreview(final Issue issue) {
        if (!kioskConfiguration.isKioskKioskEnabled()) {
            // Without the kiosk there is no preview screen, so only the not-found dialog is shown
            initialize();
            return;
        }
        final IssuePreviewAction action = new IssuePreviewAction(issue);
        final Fragment fragment = PublicationIssuesFragment.newInstanceWithAction(action);
        openFragment(fragment);
    }

    /**
     * Resolves the id through getIssueInfoById and shows the preview screen for the result; lookup
     * errors are only logged.
     */
    private void openIssueDetailsById(final String id) {
        kioskSyncManager.getIssueInfoById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<BaseIssue>) baseIssue -> onIssueDetailsLoaded(id, baseIssue),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logIssueDetailsError(id, e));
    }

    /**
     * A PreviewIssue (through its inner issue) and a full Issue both lead to the preview screen;
     * any other item is tracked as a failed open, shows the not-found dialog and is logged.
     */
    private void onIssueDetailsLoaded(final String id, final BaseIssue baseIssue) throws Exception {
        if (baseIssue instanceof PreviewIssue) {
            final Issue issue = ((PreviewIssue) baseIssue).getIssue();
            openIssuePreview(issue);
        } else if (baseIssue instanceof Issue) {
            final Issue issue = (Issue) baseIssue;
            openIssuePreview(issue);
        } else {
            postIssueOpenFailed(id);
            initialize();
            LOG.warn("Issue with id {} could not be found for opening issue details.", id);
        }
    }

    private static void logIssueDetailsError(final String id, final Throwable t) throws Exception {
        LOG.warn("Could not open issue detail by id {}", id, t);
    }

    /**
     * Resolves the alias only within the loaded kiosk state, with no remote lookup, and shows the
     * preview screen for it.
     */
    private void openIssueDetailsByAlias(final String alias) {
        kioskSyncManager.loadKioskState()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle2>) bundle -> onIssueAliasDetailsLoaded(alias, bundle),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logIssueAliasDetailsError(alias, e));
    }

    /**
     * A PreviewIssue is unwrapped to its issue first; if no Issue remains, including when nothing
     * matched, the not-found dialog is shown.
     */
    private void onIssueAliasDetailsLoaded(final String alias, final Bundle2 bundle) throws Exception {
        BaseIssue baseIssue = IssueUtils.findIssueByAlias(bundle, alias);
        if (baseIssue instanceof PreviewIssue) {
            baseIssue = ((PreviewIssue) baseIssue).getIssue();
        }
        if (baseIssue instanceof Issue) {
            openIssuePreview((Issue) baseIssue);
        } else {
            initialize();
            LOG.warn("Issue with alias {} could not be found for opening issue details.", alias);
        }
    }

    private static void logIssueAliasDetailsError(final String alias, final Throwable t) throws Exception {
        LOG.warn("Could not open issue by alias {}", alias, t);
    }

    /**
     * The kiosk flag is checked before any loading, so nothing is fetched while it is off.
     */
    private void openIssuePurchaseById(final String id) {
        if (!kioskConfiguration.isKioskKioskEnabled()) {
            // Without the kiosk there is no purchase screen, so only the not-found dialog is shown
            initialize();
            return;
        }
        kioskSyncManager.loadKioskState()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Bundle2>) bundle -> onIssuePurchaseLoaded(id, bundle),
                        (io.reactivex.functions.Consumer<Throwable>) e -> logIssuePurchaseError(id, e));
    }

    /**
     * Unwraps a PreviewIssue before the Issue check; a matching Issue opens the purchase screen,
     * and anything else shows the not-found dialog.
     */
    private void onIssuePurchaseLoaded(final String id, final Bundle2 bundleCatalog) throws Exception {
        BaseIssue item = IssueUtils.findIssueById(bundleCatalog, id);
        if (item instanceof PreviewIssue) {
            item = ((PreviewIssue) item).getIssue();
        }
        if (item instanceof Issue) {
            openFragment(com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment.newInstance((Issue) item));
        } else {
            initialize();
            LOG.warn("Issue with id {} could not be found for opening issue purchase screen.", id);
        }
    }

    private static void logIssuePurchaseError(final String id, final Throwable t) throws Exception {
        LOG.warn("Could not open issue purchase screen for issue with id {}", id, t);
    }

    /**
     * Decides whether issue content may open, then opens it. A promo issue that is not owned does
     * not open: the cannot-open dialog is shown through delete and false is returned. Channel
     * items get channel arguments and all other items issue arguments, both built with the jump
     * target. Only when openContent succeeds is the open tracked and true returned: an Issue as
     * IssueOpenedEvent, a PreviewIssue as IssuePreviewOpenedEvent with its inner issue.
     */
    private boolean openIssueIfAllowed(final BaseIssue baseIssue, final String jump) {
        final boolean isPromo = baseIssue.isPromo();
        final boolean isOwned = kioskService.isOwned(baseIssue);

        // An owned promo issue, and any non-promo issue, continues on to opening.
        if (isPromo && !isOwned) {
            delete(baseIssue.getIdentifier());
            return false;
        }

        final Bundle issueArgs;
        final boolean channelItem = (baseIssue instanceof Issue) && IssueUtils.isChannelItem((Issue) baseIssue);
        if (channelItem) {
            final Issue issue = (Issue) baseIssue;
            final Integer userData = null;
            issueArgs = IssueUtils.createChannelArgs(issue, userData, jump);
        } else {
            final Integer userData = null; // no user data to attach
            issueArgs = IssueUtils.createIssueArgsWithJump(baseIssue, userData, jump);
        }

        if (openContent(baseIssue.getIdentifier(), issueArgs, TransitionType.FADE)) {
            final KioskNavigator kioskNavigator = kioskProvider.get();
            if (kioskNavigator != null) {
                if (baseIssue instanceof Issue) {
                    kioskNavigator.trackEvent(new IssueOpenedEvent(baseIssue));
                } else if (baseIssue instanceof PreviewIssue) {
                    kioskNavigator.trackEvent(new IssuePreviewOpenedEvent(((PreviewIssue) baseIssue).getIssue()));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the issue-not-found alert with a single OK button on the current activity; with no
     * current activity, nothing is shown. The lookup paths above use it as their common failure
     * response.
     */
    @Override
    public void initialize() {
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity,
                    R.style.AlertDialogFragmentTheme)
                    .setTitle(R.string.dialog_issue_not_found_title)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Tracking is skipped when no navigator is available.
     */
    private void postIssueOpenFailed(final String id) {
        final KioskNavigator kioskNavigator = kioskProvider.get();
        if (kioskNavigator != null) {
            kioskNavigator.trackEvent(new IssueOpenFailedEvent(id));
        }
    }

    /**
     * Constant identifier of this kiosk.
     */
    @Override
    public String getKioskId() {
        return "PurpleKiosk";
    }

}
