/*
 * Drives the entitlement login screen for one LoginMode, reacting to connectivity and login state
 * changes and telling the LoginView whether to enable or show the cancel button and when to close.
 * attachView registers the presenter as an action URL handler and detachView removes it, so the
 * two calls must stay paired. A cancelled relogin runs refreshUi, which logs out, clears kiosk
 * state and the cache off the main thread, and then asks the view to close whether or not clearing
 * succeeded. The previous login state is kept in a field, so transitions, not just single states,
 * decide what the UI does.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LogoutResult;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.kiosk.purple.tracking.event.MenuEntitlementLoginSucceededEvent;

import static com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns.oauthCancelPattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles login/logout functionality for Entitlement.
 */

public class LoginPresenter extends EntitlementPresenter2<LoginView> implements ActionUrlHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginPresenter.class);

    private EntitlementManager.LoginState loginState;

    private final LoginMode loginMode;

    private final ActionUrlManager actionUrlManager;

    public LoginPresenter(LoginMode loginModeS, KioskConfiguration configuration,
            EntitlementManager entitlementManager, KioskService kioskService,
            KioskSyncManager kioskSync, ConnectivityService connectivityService,
            IssueContentManager issueContentManager, KioskLifecycleManager kioskLifecycleManager,
            KioskFragmentFactory kioskFragmentFactory, KioskNavigator kioskNavigator) {
        super(configuration, entitlementManager, kioskService, kioskSync, connectivityService,
                issueContentManager, kioskLifecycleManager, kioskFragmentFactory, kioskNavigator);
        loginMode = loginModeS;
        // Throws NullPointerException at construction when the lifecycle manager has no action URL
        // manager, since attach and detach depend on it.
        actionUrlManager = com.google.common.base.Preconditions.checkNotNull(kioskLifecycleManager.getActionUrlManager());
    }

    @Override
    public void attachView(LoginView view) {
        super.attachView(view);
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    protected void populateView(LoginView view) {
        super.populateView(view);
        if (loginMode == LoginMode.RELOGIN) {
            // For relogins the button follows current connectivity on every populate; onConnected
            // and onDisconnected keep it in step afterwards.
            view.setLoginButtonEnabled(connectivityMonitor.isConnected());
        }
    }

    @Override
    public void onConnected(final NetworkType type) {
        super.onConnected(type);
        if (view != null && loginMode == LoginMode.RELOGIN) {
            view.setLoginButtonEnabled(true);
        }
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        if (view != null && loginMode == LoginMode.RELOGIN) {
            view.setLoginButtonEnabled(false);
        }
    }

    @Override
    public void loginIfNeeded() {
        // With the release setting on, a relogin logs in at once instead of leaving the decision
        // to the base class.
        if (loginMode == LoginMode.RELOGIN && settings.isAppSettingsReleaseEnabled()) {
            login();
        } else {
            super.loginIfNeeded();
        }
    }

    @Override
    protected void updateUiForLoginState(EntitlementManager.LoginState loginState) {
        // Skips the UI refresh when a manual login goes from LOGGING_IN to LOGGED_IN, and for any
        // LOGGED_IN in app-start mode. For example, a manual login going from
        // LOGGED_IN_INVALID_CREDENTIALS to LOGGED_IN still refreshes.
        boolean shouldUpdateUi = !(loginMode == LoginMode.MANUAL_LOGIN
                && this.loginState == EntitlementManager.LoginState.LOGGING_IN
                && loginState == EntitlementManager.LoginState.LOGGED_IN);
        if (loginMode == LoginMode.APP_START_LOGIN
                && loginState == EntitlementManager.LoginState.LOGGED_IN) {
            shouldUpdateUi = false;
        }
        boolean logoutOnLoginEnabled = settings.isAppSettingsReleaseEnabled();
        // A relogin counts as done only on the step from LOGGED_IN_INVALID_CREDENTIALS to
        // LOGGED_IN. With the release setting on, the view is then asked to close.
        boolean performedRelogin = loginMode == LoginMode.RELOGIN //
                && this.loginState
                        == EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS
                && loginState == EntitlementManager.LoginState.LOGGED_IN;
        if (performedRelogin && logoutOnLoginEnabled && view != null) {
            view.onCancelRequested();
        }
        if (shouldUpdateUi) {
            super.updateUiForLoginState(loginState);
            if (view != null) {
                // performLogout only computes whether the cancel button is visible; it does not
                // log out.
                final boolean showCancelButton = performLogout();
                view.setCancelButtonVisible(showCancelButton);
                // With the release setting on, the view is forced into a logged-out,
                // non-interactive look after the base update.
                if (logoutOnLoginEnabled) {
                    view.setLoggedIn(false);
                    view.setInteractive(false);
                }
            }
        }
        // Stored last so the checks above compare against the previous state. On the first call
        // the field is null, which matches none of the transitions.
        this.loginState = loginState;
    }

    @Override
    protected boolean isEntitlementTextEnabled() {
        return super.isEntitlementTextEnabled() || loginMode == LoginMode.RELOGIN;
    }

    @Override
    protected void onLoginSucceeded() {
        // finishLogin and event tracking run only when an event bus is present; closing the view
        // does not depend on it.
        if (eventBus != null) {
            entitlementManager.finishLogin();
            eventBus.trackEvent(new MenuEntitlementLoginSucceededEvent());
        }
        if (view != null) {
            view.onCancelRequested();
        }
    }

    @Override
    public void detachView() {
        actionUrlManager.removeActionUrlHandler(this);
        super.detachView();
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        final String actionUrlString = actionUrl.getUri().toString();
        // Claims only URLs that match the OAuth cancel pattern, and takes no action beyond
        // reporting the match.
        return oauthCancelPattern.matcher(actionUrlString).matches();
    }


    /**
     * Called by {@link LoginFragment} when a relogin is cancelled.
     */
    public void refreshUi() {
        // A failed logout is turned into a LogoutResult by the fallback function so that
        // restoreState still runs. The subscription is not kept, so it cannot be disposed from
        // here.
        entitlementManager.logout().onErrorReturn(EntitlementFunctions.LogoutResultFunction.INSTANCE)
                .doOnSuccess(this::restoreState)
                .subscribe();
    }

    private void restoreState(LogoutResult result) throws Exception {
        // Clears kiosk state synchronously, then clears the cache on the io scheduler and delivers
        // the outcome on the Android main thread, where the view is touched.
        kioskStateNotifier.clear();
        kioskManager.clearCache()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::notifyLogoutDone, this::onLogoutComplete);
    }

    private void onLogoutComplete(Throwable throwable) throws Exception {
        // Errors from clearing the cache are only logged; the view is still told to close.
        LOGGER.warn("Error during logout, continuing anyway", throwable);
        notifyLogoutDone();
    }

    /**
     * Checks if we should show the cancel button or not based on the actual settings and
     * the {@link LoginMode}.
     *
     * @return true, if the cancel button should be visible, false otherwise
     */
    private boolean performLogout() {
        boolean appStartForcedLogin = settings.isKioskEntitlementAppStartForcedLoginEnabled();
        boolean logoutOnLogin = settings.isAppSettingsReleaseEnabled();
        final boolean showCancelButton;
        // Example: RELOGIN with forced app-start login on and the release setting off gives false,
        // and turning the release setting on gives true. A manual login always shows the button.
        switch (loginMode) {
            case APP_START_LOGIN:
                showCancelButton = !appStartForcedLogin;
                break;
            case RELOGIN:
                showCancelButton = !appStartForcedLogin || logoutOnLogin;
                break;
            case MANUAL_LOGIN:
                showCancelButton = true;
                break;
            default:
                showCancelButton = false;
        }
        return showCancelButton;
    }

    private void notifyLogoutDone() {
        // The view may already be detached by the time the asynchronous clear finishes.
        if (view != null) {
            view.onCancelRequested();
        }
    }
}
