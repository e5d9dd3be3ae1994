/*
 * Drives an entitlement login screen of type V from kiosk configuration and from the entitlement
 * manager's stream of login states. restoreState registers the kiosk service and connectivity
 * listeners, and destroy removes them. attachView subscribes to login state changes and populates
 * the view, and detachView disposes that subscription. Login either hands a fixed action URL to
 * the action URL manager, or runs the manager's login off the main thread and then asks the kiosk
 * service to check entitlements before reporting success or failure. Logout runs its blocking
 * steps on an IO thread and refreshes the form on the main thread.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.NetworkType;
import com.raltalor.purple.android.commons.presenter.BasePresenter;
import com.raltalor.purple.android.commons.presenter.PresenterState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskPurchasesManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginResult;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskFragmentFactory;
import com.raltalor.purple.android.kiosk.purple.tracking.event.EntitlementLink1OpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.EntitlementLink2OpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.EntitlementLink3OpenedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.MenuEntitlementLoginFailedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.event.MenuEntitlementLoginSucceededEvent;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EntitlementPresenter2<V extends EntitlementView2> extends BasePresenter<V> implements ConnectivityListener {

    private static final Logger logger = LoggerFactory.getLogger(EntitlementPresenter2.class);

    protected final KioskConfiguration settings;
    protected final EntitlementManager entitlementManager;
    protected final KioskService kioskStateNotifier;
    protected final KioskManager kioskManager;
    protected final ConnectivityService connectivityMonitor;
    protected final IssueContentManager kioskDataStore;
    protected final KioskLifecycleManager navigation;
    protected final KioskFragmentFactory kioskContext;
    protected final KioskNavigator eventBus;
    /**
     * One listener instance is kept, so the same reference is registered in restoreState and
     * removed in destroy; it re-reads the login state after any entitlement check result.
     */
    protected final EntitlementStateListener stateListener;
    /**
     * Set in attachView and disposed in detachView, so detachView expects a preceding attachView.
     */
    private Disposable subscription;

    protected EntitlementPresenter2(final KioskConfiguration settings, final EntitlementManager entitlementManager, final KioskService kioskStateNotifier, final KioskManager kioskManager, final ConnectivityService connectivityMonitor, final IssueContentManager kioskDataStore, final KioskLifecycleManager navigation, final KioskFragmentFactory kioskContext, final KioskNavigator eventBus) {
        this.settings = settings;
        this.entitlementManager = entitlementManager;
        this.kioskStateNotifier = kioskStateNotifier;
        this.kioskManager = kioskManager;
        this.connectivityMonitor = connectivityMonitor;
        this.kioskDataStore = kioskDataStore;
        this.navigation = navigation;
        this.kioskContext = kioskContext;
        this.eventBus = eventBus;

        this.stateListener = new EntitlementStateListener();
    }

    @Override
    public void restoreState(final PresenterState savedState) {
        super.restoreState(savedState);
        // Listeners are registered here rather than in attachView, so callbacks can arrive while
        // no view is attached; each handler checks for a view before touching it.
        this.kioskStateNotifier.addListener(this.stateListener);
        this.connectivityMonitor.addListener(this);
    }

    @Override
    public void attachView(final V view) {
        super.attachView(view);

        // Every login state change is mapped to its state and applied on the main thread, since
        // updateUiForLoginState touches the view.
        this.subscription = this.entitlementManager.observeLoginStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .map(LoginStateChange::getState)
                .subscribe(EntitlementPresenter2.this::updateUiForLoginState);

        populateView(view);
    }

    @Override
    public void detachView() {
        // Stops state updates for this view before the base class detaches it.
        this.subscription.dispose();

        super.detachView();
    }

    @Override
    public void destroy() {
        this.connectivityMonitor.removeListener(this);
        this.kioskStateNotifier.removeListener(this.stateListener);
        super.destroy();
    }

    @Override
    public void onConnected(final NetworkType networkType) {
        // Coming back online always makes an attached view interactive.
        if (this.isAttached()) {
            this.view.setInteractive(true);
        }
    }

    @Override
    public void onDisconnected() {
        // Offline, the view stays interactive only for a logged-in user: logged in gives true,
        // logged out gives false.
        if (this.isAttached()) {
            this.view.setInteractive(this.entitlementManager.isLoggedIn());
        }
    }

    public void loginIfNeeded() {
        // Both checks must agree: isLoggedIn must be true, and the first state from the stream,
        // read by blocking until it emits, must be LOGGED_IN; otherwise a fresh login is started.
        if (this.entitlementManager.isLoggedIn() && this.entitlementManager.observeLoginStateChanges().blockingFirst().getState() == EntitlementManager.LoginState.LOGGED_IN) {
            this.view.showLoggedIn();
        }
        else {
            this.login();
        }
    }

    public void login() {
        // Both guards only log a warning and return, so the caller gets no failure callback.
        if (this.view == null) {
            logger.warn("Cannot login when no view is bound");
            return;
        }

        if (!this.connectivityMonitor.isConnected()) {
            logger.warn("Cannot login when no internet connection available");
            return;
        }

        // With the release setting on, login is delegated to the action URL manager and no
        // credentials are read from the view.
        if (this.settings.isAppSettingsReleaseEnabled()) {
            final ActionUrlManager actionUrlManager = this.navigation.getActionUrlManager();
            actionUrlManager.handleActionUrl("purple://kiosk/entitlement/login/oauth/start(.*)");
        }
        else {
            final String username = this.view.getUsername();

            final Single<LoginResult> loginSingle;
            // A DISABLED password field means only the username is sent.
            if (this.settings.getKioskEntitlementLoginPasswordFieldType() == KioskEntitlementTextType.DISABLED) {
                loginSingle = this.entitlementManager.loginWithoutPassword(username);
            }
            else {
                final String password = this.view.getPassword();
                loginSingle = this.entitlementManager.login(username, password);
            }

            // Login runs on the IO scheduler and its result is delivered on the main thread, so
            // the view can be updated.
            loginSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableSingleObserver<LoginResult>() {

                @Override
                public void onSuccess(final LoginResult value) {
                    this.handleLoginResult(value);
                }

                // The LoginResult itself is not inspected; the entitlement check that follows
                // decides the outcome. Checked and forbidden both count as a successful login, and
                // only a failed check becomes a login error.
                public void handleLoginResult(final LoginResult entitlementResult) {
                    EntitlementPresenter2.this.kioskStateNotifier.checkEntitlements(new EntitlementStateListener() {

                        @Override
                        public void onEntitlementChecked() {
                            EntitlementPresenter2.this.onLoginSucceeded();
                        }

                        @Override
                        public void onEntitlementForbidden() {
                            EntitlementPresenter2.this.onLoginSucceeded();
                        }

                        @Override
                        public void onEntitlementCheckFailed() {
                            // Passing null makes onLoginError log "null" and show the generic
                            // login error.
                            EntitlementPresenter2.this.onLoginError(null);
                        }
                    });
                }

                @Override
                public void onError(final Throwable throwable) {
                    EntitlementPresenter2.this.onLoginError(throwable);
                }
            });
        }
    }

    public void logout() {
        // Progress is shown only with a view attached, but logout continues either way.
        if (this.isAttached()) {
            this.view.showProgress();
        }

        final EntitlementPresenter2<V> self = this;

        // Blocking logout steps run on the IO scheduler; both the completion path and the error
        // path end in refreshUi on the main thread, which hides progress.
        Completable.fromAction(() -> self.performLogout())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() ->  {
                    self.refreshUi();
                }, (error) -> {
                    self.onLogoutComplete(error);
                });
    }

    private void performLogout() throws Exception {
        // Order matters: LogoutResultFunction turns a failed logout into a result, so the kiosk
        // state and cache are still cleared; each blocking call finishes before the next one
        // starts.
        this.entitlementManager.logout().onErrorReturn(EntitlementFunctions.LogoutResultFunction.INSTANCE)
                .blockingGet();

        // Clearing kiosk state is the one step here without an error fallback, so an exception
        // from it reaches the error callback in logout.
        this.kioskStateNotifier.clear();

        // Cache clearing failures are swallowed through ignoreError, so they never fail the
        // logout.
        this.kioskManager.clearCache().onErrorResumeNext((final Throwable error) -> ignoreError(error))
                .blockingAwait();
    }

    /**
     * Replaces any error with an already completed Completable.
     */
    private static CompletableSource ignoreError(Throwable error) throws Exception {
        // Ignore any exceptions
        return Completable.complete();
    }

    /**
     * Error path of logout; the error is not reported, and the form is refreshed exactly as on
     * success.
     */
    private void onLogoutComplete(final Throwable error) throws Exception {
        this.refreshUi();
    }

    /**
     * Opens the configured register link. The event, carrying the given text code and the link, is
     * tracked only when the view reports that the link was opened and a navigator is present.
     */
    public void trackPrimaryAction(final String textCode) {
        if (this.view != null) {
            final String link = this.settings.getKioskEntitlementLoginLinkRegister();
            if (this.view.openLink(link)) {
                if (this.eventBus != null) {
                    this.eventBus.trackEvent(new EntitlementLink1OpenedEvent(textCode, link));
                }
            }
        }
    }

    /**
     * Same flow as trackPrimaryAction, with the recovery link and the second link event.
     */
    public void trackSecondaryAction(final String textCode) {
        if (this.view != null) {
            final String link = this.settings.getKioskEntitlementLoginLinkRecovery();
            if (this.view.openLink(link)) {
                if (this.eventBus != null) {
                    this.eventBus.trackEvent(new EntitlementLink2OpenedEvent(textCode, link));
                }
            }
        }
    }

    /**
     * Same flow, with the more link and the third link event.
     */
    public void trackTertiaryAction(final String textCode) {
        if (this.view != null) {
            final String link = this.settings.getKioskEntitlementLoginLinkMore();
            if (this.view.openLink(link)) {
                if (this.eventBus != null) {
                    this.eventBus.trackEvent(new EntitlementLink3OpenedEvent(textCode, link));
                }
            }
        }
    }

    /**
     * Success is tracked only when a navigator is present; with a view bound, the inputs are
     * cleared and progress is hidden.
     */
    protected void onLoginSucceeded() {
        if (this.eventBus != null) {
            this.entitlementManager.getUsername();
            this.eventBus.trackEvent(new MenuEntitlementLoginSucceededEvent());
        }

        if (this.view != null) {
            this.resetForm(this.view);
            this.view.hideProgress();
        }
    }

    /**
     * Applies configuration to the form fields; the view setters unbox the max lengths to int, so
     * settings must supply non-null values.
     */
    protected void populateView(final V view) {
        view.setLogoVisible(this.settings.isKioskEntitlementLoginLogoEnabled());

        final KioskEntitlementTextType kioskEntitlementTextType = this.settings.getKioskEntitlementLoginTextFieldType();
        final Integer textMaxLength = this.settings.getKioskEntitlementLoginTextMaxLength();
        view.setTextFieldType(kioskEntitlementTextType);
        view.setTextMaxLength(textMaxLength);

        final KioskEntitlementTextType kioskEntitlementPasswordTextType = this.settings.getKioskEntitlementLoginPasswordFieldType();
        final Integer passwordMaxLength = this.settings.getKioskEntitlementLoginPasswordMaxLength();
        view.setPasswordFieldType(kioskEntitlementPasswordTextType);
        view.setPasswordMaxLength(passwordMaxLength);

        // Goes through isEntitlementTextEnabled so subclasses can override description visibility.
        view.setDescriptionVisible(this.isEntitlementTextEnabled());
    }

    /**
     * Maps each login state to a layout and a progress state. Transitional states show progress,
     * and LOGGING_OUT keeps the logged-in layout until the stream moves on. Nothing happens
     * without a bound view.
     */
    protected void updateUiForLoginState(final EntitlementManager.LoginState loginState) {
        logger.debug("updateUiForLoginState[loginState={}]", loginState);
        if (this.view != null) {
            switch (loginState) {
                case LOGGED_OUT: {
                    this.view.hideProgress();
                    this.showLoggedOutState(this.view);
                    break;
                }
                case LOGGING_IN: {
                    this.view.showProgress();
                    this.showLoggedOutState(this.view);
                    this.view.hideKeyboard();
                    break;
                }
                // Invalid credentials fall back to the logged-out form with progress hidden, the
                // same layout as LOGGED_OUT plus a hidden keyboard.
                case LOGGED_IN_INVALID_CREDENTIALS: {
                    this.view.hideProgress();
                    this.showLoggedOutState(this.view);
                    this.view.hideKeyboard();
                    break;
                }
                case LOGGING_OUT: {
                    this.view.showProgress();
                    this.showLoggedInState(this.view);
                    this.view.hideKeyboard();
                    break;
                }
                case LOGGED_IN: {
                    this.view.hideProgress();
                    this.showLoggedInState(this.view);
                    break;
                }
            }
        }
    }

    protected boolean isEntitlementTextEnabled() {
        return this.settings.isKioskEntitlementLoginDescriptionEnabled();
    }

    private void showLoggedInState(final V view) {
        // The logged-in layout shows the manager's username and hides all three links.
        view.setUsername(this.entitlementManager.getUsername());
        view.setActionsVisible(false, false, false);
        // Interactive when online or logged in, matching onDisconnected.
        view.setInteractive(this.connectivityMonitor.isConnected() || this.entitlementManager.isLoggedIn());
    }

    private void showLoggedOutState(final V view) {
        // The password field shows unless its configured type is DISABLED; each link's visibility
        // follows its own setting.
        view.setPasswordVisible(this.settings.getKioskEntitlementLoginPasswordFieldType() != KioskEntitlementTextType.DISABLED);
        view.setActionsVisible(this.settings.isKioskEntitlementLoginLinkRegisterEnabled(), this.settings.isKioskEntitlementLoginLinkRecoveryEnabled(), this.settings.isKioskEntitlementLoginLinkMoreEnabled());
        // Logged out and offline means not interactive, matching the connectivity guard in login.
        view.setInteractive(this.connectivityMonitor.isConnected());
    }

    /**
     * Package-private so the login observer and the entitlement callback can report failures. The
     * failure event is tracked first. An EntitlementApiError is shown with its code and message;
     * anything else, including null, gets the generic error.
     */
    void onLoginError(final Throwable throwable) {
        if (this.eventBus != null) {
            this.eventBus.trackEvent(new MenuEntitlementLoginFailedEvent());
        }
        if (throwable instanceof EntitlementApiError) {
            final EntitlementApiError apiError = (EntitlementApiError) throwable;
            logger.warn("onLoginError: code: {} message: {} cause: {}", apiError.getErrorCode(), apiError.getErrorMessage(), apiError.getCause(), apiError.getCause());
            if (this.view != null) {
                this.view.showApiError(apiError);
            }
        }
        else {
            logger.warn("onLoginError: cause: {}", (throwable == null) ? "null" : throwable.toString());
            if (this.view != null) {
                this.view.showLoginError();
            }
        }
    }

    private void refreshUi() {
        // When both auto-login and forced login at app start are enabled, the inputs are kept and
        // only progress is hidden. Any other combination also clears the form: auto-login on and
        // forced login off clears the inputs.
        final boolean isAutoLoginEnabled = this.settings.isKioskEntitlementAppStartLoginEnabled();
        final boolean isForcedLoginEnabled = this.settings.isKioskEntitlementAppStartForcedLoginEnabled();

        if (this.view != null) {
            if (isAutoLoginEnabled && isForcedLoginEnabled) {
                this.view.hideProgress();
            }
            else {
                this.resetForm(this.view);
                this.view.hideProgress();
            }
        }
    }

    private void resetForm(final EntitlementView2 view) {
        view.clearInputs();
    }

    /**
     * All three outcomes re-read the login state the same way: take(1) reads one state from the
     * stream, completes, and passes that state to updateUiForLoginState.
     */
    private class EntitlementStateListener extends KioskPurchasesManagerListenerAdapter {

        @Override
        public void onEntitlementChecked() {
            EntitlementPresenter2.this.entitlementManager.observeLoginStateChanges()
                    .take(1)
                    .map(LoginStateChange::getState)
                    .subscribe(EntitlementPresenter2.this::updateUiForLoginState);
        }

        @Override
        public void onEntitlementForbidden() {
            EntitlementPresenter2.this.entitlementManager.observeLoginStateChanges()
                    .take(1)
                    .map(LoginStateChange::getState)
                    .subscribe(EntitlementPresenter2.this::updateUiForLoginState);
        }

        @Override
        public void onEntitlementCheckFailed() {
            EntitlementPresenter2.this.entitlementManager.observeLoginStateChanges()
                    .take(1)
                    .map(LoginStateChange::getState)
                    .subscribe(EntitlementPresenter2.this::updateUiForLoginState);
        }
    }
}
