/*
 * Keeps the kiosk's entitlement login: it runs login, verification, token refresh and logout
 * against EntitlementAPI, persists the access token, refresh token, username, login state and
 * state-change reason in PersistentDataService, and publishes each state change through a
 * BehaviorSubject. Every public network operation is wrapped in Single.defer, so nothing happens
 * until subscription and each subscription starts over. Successful calls store the returned token
 * and pass the roles to MenuItemsHost; failures go through ErrorHandler, which may move the login
 * state and turns the error into an EntitlementApiError. verifyLogin retries after a 403 by first
 * refreshing the access token when a refresh token is stored.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.text.TextUtils;

import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginResult;
import com.raltalor.purple.android.kiosk.entitlement.LoginStateChange;
import com.raltalor.purple.android.kiosk.entitlement.LogoutResult;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;

/**
 * Purple implementation of {@link EntitlementManager}.
 */
public class PurpleEntitlementManager implements MetadataManager.ActionUrlResolver, EntitlementManager {

    /**
     * Debug lines that mention a token pass it through maskToken first.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(PurpleEntitlementManager.class);

    /**
     * Shared empty array that ErrorHandler passes to Retrofit when it looks up the error-body
     * converter, so no array is built per error.
     */
    static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[0];

    private final KioskConfiguration settings;

    private final PersistentDataService preferences;

    /**
     * Used only by ErrorHandler, to obtain a converter for error bodies.
     */
    final Retrofit retrofit;

    /**
     * Used here only to set the HAS_ENTITLEMENT_LOGIN user property.
     */
    private final KioskNavigator loginStatusStore;

    private final EntitlementAPI entitlementApi;

    /**
     * Receives the roles after each successful login or verification, and null on logout.
     */
    final MenuItemsHost menuItemsHost;

    /**
     * Observable wrapper for login state.
     */
    final BehaviorSubject<LoginStateChange> loginStateSubject;

    /**
     * Creates a new instance.
     *
     * @param settings          {@link KioskConfiguration}
     * @param preferences       {@link PersistentDataService}
     * @param retrofit          {@link Retrofit}
     * @param entitlementApi    {@link EntitlementAPI}
     * @param loginStatusStore  {@link KioskNavigator}
     * @param menuItemsHost     {@link MenuItemsHost}
     * @param metadataManager   {@link MetadataManager}
     */
    PurpleEntitlementManager(KioskConfiguration settings, PersistentDataService preferences, Retrofit retrofit,
        EntitlementAPI entitlementApi, KioskNavigator loginStatusStore, MenuItemsHost menuItemsHost,
        MetadataManager metadataManager) {
        // Fields are assigned before the calls below because isAccessTokenPresent, loadLoginState
        // and loadLoginStateChangeReason read preferences.
        this.settings = settings;
        this.preferences = preferences;
        this.retrofit = retrofit;
        this.entitlementApi = entitlementApi;
        this.loginStatusStore = loginStatusStore;
        this.menuItemsHost = menuItemsHost;
        // Brings the user property in line with whatever access token is still stored from an
        // earlier session.
        this.loginStatusStore.setUserProperty("HAS_ENTITLEMENT_LOGIN", isAccessTokenPresent());
        // resolve and getMetadata read only settings and preferences, so they work even though the
        // subject below is not yet assigned at this point.
        metadataManager.addActionUrlResolver(this);
        // Seeded from the persisted state and reason, so isLoggedIn and new subscribers see a
        // value at once and getValue is never null afterwards, which ErrorHandler relies on.
        // Example: first start with a stored token and no stored state gives LOGGED_IN with reason
        // NONE, and both are written back.
        this.loginStateSubject = BehaviorSubject.createDefault(new LoginStateChange(loadLoginState(), loadLoginStateChangeReason()));
    }

    /**
     * Performs the login with the given access token. This method is non blocking and will return immediately.
     *
     * @param accessToken the access token
     * @return {@link Single} emitting the {@link LoginResult}
     */
    @Override
    public Single<LoginResult> loginWithoutPassword(final String accessToken) {
        // The state change to LOGGING_IN and the request run only when the Single is subscribed,
        // and again on every subscription.
        return Single.defer(new Callable<SingleSource<LoginResult>>() {
            @Override
            public SingleSource<LoginResult> call() throws Exception {
                return performTokenLogin(accessToken);
            }
        });
    }

    /**
     * LOGGING_IN is emitted before the request; success ends in LOGGED_IN through
     * storeLoginResponse, while failure goes to ErrorHandler, which sets
     * LOGGED_IN_INVALID_CREDENTIALS on a 403 or otherwise LOGGED_OUT, and the Single still fails.
     */
    private SingleSource performTokenLogin(final String accessToken) throws Exception {
        setLoginState(LoginState.LOGGING_IN, LoginStateChangeReason.USER);
        final Single<AuthResponse> verify = entitlementApi.login(
            accessToken);
        return verify
            .doOnSuccess(new Consumer<AuthResponse>() {
                @Override
                public void accept(final AuthResponse authResponse) throws Exception {
                    storeLoginResponse(accessToken, authResponse);
                }
            })
            .onErrorResumeNext(new ErrorHandler<AuthResponse>(LoginStateChangeReason.USER));
    }

    /**
     * The access token and roles are stored before LOGGED_IN is emitted, so an observer reacting
     * to that state already finds them through getToken and MenuItemsHost.
     */
    private void storeLoginResponse(final String accessToken, final AuthResponse authResponse) throws Exception {
        saveAccessToken(authResponse.getAccessToken());
        setLoginName(accessToken);
        menuItemsHost.setItems(authResponse.getRoles());
        loginStatusStore.setUserProperty("HAS_ENTITLEMENT_LOGIN", true);
        setLoginState(LoginState.LOGGED_IN, LoginStateChangeReason.USER);
    }

    /**
     * Performs the login with the given username and password. This method is non blocking and will return
     * immediately.
     *
     * @param username the username to login with
     * @param password the password to login with
     * @return {@link Single} emitting the {@link LoginResult}
     */
    @Override
    public Single<LoginResult> login(final String username, final String password) {
        return Single.defer(new Callable<SingleSource<LoginResult>>() {
            @Override
            public SingleSource<LoginResult> call() throws Exception {
                return performLogin(username, password);
            }
        });
    }

    /**
     * Same flow as performTokenLogin, but the API gets a username and password; the password is
     * passed on to the API and is not persisted here.
     */
    private SingleSource performLogin(final String username, final String password) throws Exception {
        setLoginState(LoginState.LOGGING_IN, LoginStateChangeReason.USER);
        final Single<AuthResponse> verify = entitlementApi.login(username, password);
        return verify
            .doOnSuccess(new Consumer<AuthResponse>() {
                @Override
                public void accept(final AuthResponse authResponse) throws Exception {
                    storeLoginTokens(username, authResponse);
                }
            })
            .onErrorResumeNext(new ErrorHandler<AuthResponse>(LoginStateChangeReason.USER));
    }

    /**
     * Same order as storeLoginResponse; the username becomes the stored login name unless it is
     * null or blank, in which case setLoginName clears it.
     */
    private void storeLoginTokens(final String username, final AuthResponse authResponse) throws Exception {
        saveAccessToken(authResponse.getAccessToken());
        setLoginName(username);
        menuItemsHost.setItems(authResponse.getRoles());
        loginStatusStore.setUserProperty("HAS_ENTITLEMENT_LOGIN", true);
        setLoginState(LoginState.LOGGED_IN, LoginStateChangeReason.USER);
    }

    /**
     * Performs the login with the given access token, refresh token and username. This method is non blocking and will
     * return immediately.
     *
     * @param accessToken  the access token to login with
     * @param refreshToken the refresh token to login with
     * @param username     the name of the user to login with
     * @param roles        a list of roles
     * @return {@link Single} emitting the {@link LoginResult}
     */
    @Override
    public Single<LoginResult> login(final String accessToken, final String refreshToken,
            final String username, final List<String> roles) {
        return Single.defer(new Callable<SingleSource<LoginResult>>() {
            @Override
            public SingleSource<LoginResult> call() throws Exception {
                return performCodeLogin(accessToken, refreshToken, username, roles);
            }
        });
    }

    /**
     * The caller's credentials are stored before any server check because performVerifyLogin reads
     * the token from preferences. On success the state stays LOGGING_IN until finishLogin is
     * called. On failure verifyLogin's own handler already records the state change with reason
     * AUTOMATIC, so this outer handler finds the state no longer LOGGING_IN and only wraps the
     * error again.
     */
    private SingleSource performCodeLogin(final String accessToken, final String refreshToken,
        final String username, final List<String> roles) throws Exception {
        setLoginState(LoginState.LOGGING_IN, LoginStateChangeReason.USER);
        saveAccessToken(accessToken);
        // A null or empty refresh token clears any refresh token left from an earlier login.
        updateRefreshToken(refreshToken);
        setLoginName(username);
        menuItemsHost.setItems(roles);
        return verifyLogin()
            .doOnSuccess(new Consumer<LoginResult>() {
                @Override
                public void accept(final LoginResult loginResult) throws Exception {
                    storeLoginResult(loginResult);
                }
            })
            .onErrorResumeNext(new ErrorHandler<LoginResult>(LoginStateChangeReason.USER));
    }

    /**
     * Changes no login state; finishLogin moves LOGGING_IN to LOGGED_IN.
     */
    private void storeLoginResult(final LoginResult loginResult) throws Exception {
        saveAccessToken(loginResult.getAccessToken());
        menuItemsHost.setItems(loginResult.getRoles());
        loginStatusStore.setUserProperty("HAS_ENTITLEMENT_LOGIN", true);
    }

    /**
     * Switches a pending login to the logged-in state.
     */
    @Override
    public void finishLogin() {
        // Only LOGGING_IN is advanced, so a call after a failed verification, which left
        // LOGGED_OUT or LOGGED_IN_INVALID_CREDENTIALS, changes nothing.
        if (isLoggingIn()) {
            setLoginState(LoginState.LOGGED_IN, LoginStateChangeReason.USER);
        }
    }

    /**
     * Performs the login verification with the remote entitlement server. This method is non blocking and will return
     * immediately.
     *
     * @return {@link Single} emitting the {@link LoginResult}
     */
    @Override
    public Single<LoginResult> verifyLogin() {
        // defer makes each resubscription run performVerifyLogin again. retryWhen sends each error
        // to handleVerifyError: if the Single it returns succeeds, the verification is
        // resubscribed with the newly stored token; if it fails, that error ends the chain and
        // reaches ErrorHandler with reason AUTOMATIC. Example: an expired token gets 403, a stored
        // refresh token is exchanged, and the second verification uses the new access token.
        return Single.defer(new Callable<SingleSource<LoginResult>>() {
            @Override
            public SingleSource<LoginResult> call() throws Exception {
                return performVerifyLogin();
            }
        })
            .retryWhen(new Function<Flowable<Throwable>, Publisher<?>>() {
                @Override
                public Publisher<?> apply(Flowable<Throwable> upstream) throws Exception {
                    return recoverVerifyErrors(upstream);
                }
            })
            .onErrorResumeNext(new ErrorHandler<LoginResult>(LoginStateChangeReason.AUTOMATIC));
    }

    private SingleSource performVerifyLogin() throws Exception {
        if (!isAccessTokenPresent()) {
            // With no stored token the result is an empty AuthResponse; no request is made,
            // nothing is stored and the state is unchanged.
            return Single.just(new AuthResponse(null, null, null));
        }
        // Read at subscription time, so a retry after a refresh picks up the updated token.
        final String accessToken = getToken();
        return entitlementApi
            .verifyLogin(accessToken)
            .doOnSuccess(new Consumer<AuthResponse>() {
                @Override
                public void accept(final AuthResponse authResponse) throws Exception {
                    storeVerifiedLogin(authResponse);
                }
            });
    }

    /**
     * Updates the token and roles only; login state and username stay as they were.
     */
    private void storeVerifiedLogin(final AuthResponse authResponse) throws Exception {
        saveAccessToken(authResponse.getAccessToken());
        menuItemsHost.setItems(authResponse.getRoles());
    }

    /**
     * flatMapSingle maps each error to a Single; a success emission tells retryWhen to
     * resubscribe, and an error ends the retries.
     */
    private Publisher recoverVerifyErrors(final Flowable upstream) throws Exception {
        return upstream
            .flatMapSingle(new Function<Throwable, SingleSource>() {
                @Override
                public SingleSource apply(final Throwable error) throws Exception {
                    return handleVerifyError(error);
                }
            });
    }

    private SingleSource handleVerifyError(final Throwable error) throws Exception {
        if (error instanceof HttpException) {
            final int code = ((HttpException) error).response().code();
            if (code == 403) {
                LOGGER.debug("Got '403 Forbidden' result on verifyLogin");
                // Only a 403 with a non-empty refresh token triggers a refresh; any other error,
                // including a 403 without a refresh token, is emitted unchanged and ends the
                // retries.
                if (!TextUtils.isEmpty(getRefreshToken())) {
                    LOGGER.warn("Refresh token available, try to refresh accessToken");
                    return refreshLogin();
                }
            }
            return Single.error(error);
        } else {
            return Single.error(error);
        }
    }

    /**
     * Tries to refresh the access token. This method is non blocking and will return immediately.
     *
     * @return {@link Single} emitting the {@link LoginResult}
     */
    public Single<LoginResult> refreshLogin() {
        // Inside verifyLogin its value only signals that the verification may be retried.
        return Single.defer(new Callable<SingleSource<LoginResult>>() {
            @Override
            public SingleSource<LoginResult> call() throws Exception {
                return performRefreshLogin();
            }
        });
    }

    private SingleSource performRefreshLogin() throws Exception {
        final String refreshToken = getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            // With no refresh token the result is an empty AuthResponse and nothing changes; the
            // verifyLogin path never reaches this case because handleVerifyError checks the
            // refresh token first.
            return Single.just(new AuthResponse(null, null, null));
        }
        return entitlementApi
            .refreshAccessToken(refreshToken)
            .doOnSuccess(new Consumer<AuthResponse>() {
                @Override
                public void accept(final AuthResponse authResponse) throws Exception {
                    storeRefreshedTokens(authResponse);
                }
            })
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable error) throws Exception {
                    handleRefreshError(error);
                }
            });
    }

    private void storeRefreshedTokens(final AuthResponse authResponse) throws Exception {
        // updateToken clears the stored access token, and sets HAS_ENTITLEMENT_LOGIN to false,
        // when the response carries a null or empty one.
        updateToken(authResponse.getAccessToken());
        final String refreshToken = authResponse.getRefreshToken();
        // The refresh token is replaced only when the response carries one; without one the old
        // refresh token stays stored, and an empty one clears it.
        if (refreshToken != null) {
            updateRefreshToken(refreshToken);
        }
    }

    /**
     * doOnError only runs this side effect; the error still reaches the subscriber.
     */
    private void handleRefreshError(final Throwable error) throws Exception {
        if (error instanceof HttpException) {
            final int code = ((HttpException) error).response().code();
            if (code == 403) {
                LOGGER.warn("Refresh token invalid, removing refreshToken");
                // With the refresh token removed, a later 403 in verifyLogin no longer attempts a
                // refresh; errors other than 403 keep the refresh token for later attempts.
                clearRefreshToken();
            }
        }
    }

    /**
     * Performs the logout with the remote entitlement server. This method is non blocking and will return immediately.
     *
     * @return {@link Single} emitting the {@link LogoutResult}
     */
    @Override
    public Single<LogoutResult> logout() {
        return Single.defer(new Callable<SingleSource<LogoutResult>>() {
            @Override
            public SingleSource<LogoutResult> call() throws Exception {
                return performLogout();
            }
        });
    }

    private SingleSource performLogout() throws Exception {
        final String accessToken = getToken();
        // Without an access token all local data is cleared and Success is reported, with no
        // request and no login state change.
        if (!isAccessTokenPresent()) {
            clearAccessToken();
            clearRefreshToken();
            clearLoginName();
            menuItemsHost.setItems(null);
            return Single.just(EntitlementLogoutResult.Success.INSTANCE);
        }
        // LOGGING_OUT is emitted only when a server logout will actually be sent.
        setLoginState(LoginState.LOGGING_OUT, LoginStateChangeReason.USER);
        final String refreshToken = getRefreshToken();
        final String tokenToLogout;
        // The refresh token is preferred as the token sent for logout; the access token is sent
        // only when no refresh token is stored.
        if (TextUtils.isEmpty(refreshToken)) {
            tokenToLogout = accessToken;
        } else {
            tokenToLogout = refreshToken;
        }
        // doOnSuccess runs onLogoutCompleted for every emitted Result before map, so local data is
        // cleared and LOGGED_OUT emitted even when toLogoutResult later returns Failure. If the
        // Single itself errors, ErrorHandler leaves LOGGING_OUT in place unless the code is 403,
        // the error propagates and map is skipped.
        return entitlementApi
            .logout(tokenToLogout)
            .doOnSuccess(new Consumer<Result<ResponseBody>>() {
                @Override
                public void accept(final Result<ResponseBody> result) throws Exception {
                    onLogoutCompleted();
                }
            })
            .onErrorResumeNext(new ErrorHandler<>(LoginStateChangeReason.USER))
            .map(new Function<Result, LogoutResult>() {
                @Override
                public LogoutResult apply(Result result) throws Exception {
                    return toLogoutResult(result);
                }
            });
    }

    /**
     * The access token is cleared, which also sets HAS_ENTITLEMENT_LOGIN to false, before
     * LOGGED_OUT is emitted, so observers of that state no longer find a token.
     */
    private void onLogoutCompleted() throws Exception {
        clearAccessToken();
        clearRefreshToken();
        clearLoginName();
        menuItemsHost.setItems(null);
        setLoginState(LoginState.LOGGED_OUT, LoginStateChangeReason.USER);
    }

    /**
     * Message precedence for Failure: the error body text, then the response code and message,
     * then the throwable's message, then the Result's string form. Example: no body, code 500,
     * message "Internal Server Error" gives "Error with response: 500 Internal Server Error".
     * Locale.ENGLISH keeps the number format fixed. An IOException from reading the body
     * propagates as an error of the Single.
     */
    private static EntitlementLogoutResult toLogoutResult(Result result) throws Exception {
        if (result.isError()) {
            final Response response = result.response();
            if (response != null) {
                final ResponseBody responseBody = response.errorBody();
                if (responseBody != null) {
                    return new EntitlementLogoutResult.Failure(responseBody.string());
                } else {
                    return new EntitlementLogoutResult.Failure(String.format(Locale.ENGLISH, "Error with response: %d %s", response.code(), response.message()));
                }
            } else {
                final Throwable error = result.error();
                if (error != null) {
                    return new EntitlementLogoutResult.Failure(error.getMessage());
                } else {
                    return new EntitlementLogoutResult.Failure(String.format("Unknown error: %s", result));
                }
            }
        } else {
            return EntitlementLogoutResult.Success.INSTANCE;
        }
    }

    /**
     * Getter for an observable to listen to login state changes.
     *
     * @return {@link Observable} of login state changes
     */
    @Override
    public Observable<LoginStateChange> observeLoginStateChanges() {
        // hide keeps callers from casting back to the subject and pushing states; new subscribers
        // receive the current state first, as BehaviorSubject replays its latest value.
        return loginStateSubject.hide();
    }

    /**
     * Gets the access token.
     *
     * @return {@link String}
     */
    @Override
    public String getToken() {
        // Read from preferences on every call, with no cached copy; null when nothing is stored.
        return preferences.restore("PREF_ENTITLEMENT_ACCESS_TOKEN", null);
    }

    /**
     * Gets the refresh token.
     *
     * @return {@link String}
     */
    public String getRefreshToken() {
        return preferences.restore("PREF_ENTITLEMENT_REFRESH_TOKEN", null);
    }

    /**
     * Gets the account name.
     *
     * @return {@link String}
     */
    @Override
    public String getUsername() {
        return preferences.restore("PREF_ENTITLEMENT_USERNAME", null);
    }

    /**
     * Updates access token and persists the updated token in the preferences.
     *
     * @param accessToken the new access token
     */
    @Override
    public void updateToken(String accessToken) {
        LOGGER.debug("updateAccessToken[accessToken={}]", maskToken(accessToken));
        // Null or empty clears the token, which also sets HAS_ENTITLEMENT_LOGIN to false; a
        // non-empty token is stored and the property is left as it was.
        if (TextUtils.isEmpty(accessToken)) {
            clearAccessToken();
        } else {
            saveAccessToken(accessToken);
        }
    }

    /**
     * Updates the refresh token with the given one and persists the updated token in the preferences. If the given
     * token is <code>null</code> or empty, the refresh token is deleted from the preferences.
     *
     * @param accessToken the new refresh token
     */
    public void updateRefreshToken(String accessToken) {
        LOGGER.debug("updateRefreshToken[accessToken={}]", maskToken(accessToken));
        // Despite its name, the parameter holds the refresh token.
        if (TextUtils.isEmpty(accessToken)) {
            clearRefreshToken();
        } else {
            saveRefreshToken(accessToken);
        }
    }

    /**
     * Updates login username and persists the updated username in the preferences.
     *
     * @param loginName the new username
     */
    @Override
    public void setLoginName(String loginName) {
        LOGGER.debug("updateLoginName[loginName={}]", loginName);
        // Only the emptiness check trims: "  " clears the stored name, while " bob " is stored as
        // given, spaces included.
        if (loginName == null || loginName.trim().isEmpty()) {
            clearLoginName();
        } else {
            saveLoginName(loginName);
        }
    }

    /**
     * Returns if the access token is present in the preferences.
     *
     * @return {@code boolean}
     */
    public final boolean isAccessTokenPresent() {
        final String value = getToken();
        // An empty string counts as absent, just like null.
        return !TextUtils.isEmpty(value);
    }

    /**
     * Loads the entitlements of the logged-in user: verifies the login, which renews the token and roles.
     *
     * @return {@link Single} emitting the {@link LoginResult}
     */
    @Override
    public Single<LoginResult> loadEntitlements() {
        return verifyLogin();
    }

    @Override
    public boolean hasEntitlements() {
        // Both conditions must hold; for example a LOGGED_IN state with a cleared access token
        // gives false.
        return isLoggedIn() && isAccessTokenPresent();
    }

    /**
     * The purchase proof of an entitlement: the access token.
     *
     * @return {@link String}
     */
    @Override
    public String getReceipt() {
        return getToken();
    }

    @Override
    public boolean isLoggedIn() {
        final LoginStateChange state = loginStateSubject.getValue();
        // LOGGED_IN_INVALID_CREDENTIALS does not count as logged in here.
        return state != null && state.getState() == LoginState.LOGGED_IN;
    }

    @Override
    public boolean isLoggingIn() {
        final LoginStateChange state = loginStateSubject.getValue();
        return state != null && state.getState() == LoginState.LOGGING_IN;
    }

    @Override
    public String resolve(String key) {
        // Builds the whole metadata map on each lookup; a key that is not in the map gives null.
        return getMetadata().get(key);
    }

    @Override
    public Map<String, String> getMetadata() {
        // Capacity 5 matches the most entries the map can receive below.
        final Map<String, String> configValues = new HashMap<>(5);
        configValues.put("entitlement_forced_login_enabled", String.valueOf(settings.isKioskEntitlementAppStartForcedLoginEnabled()));
        final AppConfig appConfig = settings.getAppConfig();
        String entitlementMode;
        if (appConfig != null) {
            // The mode comes from the app config's authentication type, and is "none" when there
            // is no app config.
            entitlementMode = appConfig.getAuthentication().getType();
        } else {
            entitlementMode = "none";
        }
        configValues.put("entitlement_mode", entitlementMode);
        // Credential entries are added only while an access token is stored; the username and
        // refresh token values may still be null.
        if (isAccessTokenPresent()) {
            configValues.put("entitlement_login", getUsername());
            configValues.put("entitlement_token", getToken());
            configValues.put("entitlement_refresh_token", getRefreshToken());
        }
        return configValues;
    }

    /**
     * Stores the value as given, with no emptiness check; updateToken is the checked entry point.
     */
    private void saveAccessToken(final String loginToken) {
        LOGGER.debug("saveAccessToken[accessToken={}]", maskToken(loginToken));
        preferences.store("PREF_ENTITLEMENT_ACCESS_TOKEN", loginToken);
    }

    private void saveRefreshToken(final String loginToken) {
        LOGGER.debug("saveRefreshToken[refreshToken={}]", maskToken(loginToken));
        preferences.store("PREF_ENTITLEMENT_REFRESH_TOKEN", loginToken);
    }

    /**
     * Hides a token's value in log output.
     */
    private static String maskToken(final String token) {
        // Null or empty is returned unchanged so the log still shows that no token was given;
        // "abc" becomes "***".
        return TextUtils.isEmpty(token) ? token : "***";
    }

    private void saveLoginName(final String loginName) {
        preferences.store("PREF_ENTITLEMENT_USERNAME", loginName);
    }

    void clearAccessToken() {
        preferences.remove("PREF_ENTITLEMENT_ACCESS_TOKEN");
        // saveAccessToken never sets this property to true; the login paths do that themselves
        // after saving.
        loginStatusStore.setUserProperty("HAS_ENTITLEMENT_LOGIN", false);
    }

    private void clearRefreshToken() {
        preferences.remove("PREF_ENTITLEMENT_REFRESH_TOKEN");
    }

    void clearLoginName() {
        preferences.remove("PREF_ENTITLEMENT_USERNAME");
    }

    private void saveLoginState(final LoginState state) {
        preferences.store("PREF_ENTITLEMENT_LOGIN_STATE", state.name());
    }

    private LoginState loadLoginState() {
        final String storedState = preferences.restore("PREF_ENTITLEMENT_LOGIN_STATE", null);
        // On first use the state is derived from whether a token is stored and then persisted, so
        // later loads read it directly.
        if (storedState == null) {
            final LoginState state;
            if (isAccessTokenPresent()) {
                state = LoginState.LOGGED_IN;
            } else {
                state = LoginState.LOGGED_OUT;
            }
            saveLoginState(state);
            return state;
        } else {
            // The stored string is the enum name written by saveLoginState.
            return LoginState.parse(storedState);
        }
    }

    private void saveLoginStateChangeReason(final LoginStateChangeReason reason) {
        preferences.store("PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON", reason.name());
    }

    private LoginStateChangeReason loadLoginStateChangeReason() {
        final String storedReason = preferences.restore("PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON", null);
        if (storedReason == null) {
            // NONE is persisted on first use so the next load finds a stored reason.
            saveLoginStateChangeReason(LoginStateChangeReason.NONE);
            return LoginStateChangeReason.NONE;
        } else {
            return LoginStateChangeReason.parse(storedReason);
        }
    }

    void setLoginState(final LoginState state, final LoginStateChangeReason reason) {
        // State and reason are persisted before emitting, so a manager built later restores the
        // same pair in its constructor.
        saveLoginState(state);
        saveLoginStateChangeReason(reason);
        // After onNext, getValue returns the new pair, which isLoggedIn, isLoggingIn and
        // ErrorHandler read.
        loginStateSubject.onNext(new LoginStateChange(state, reason));
    }

    /**
     * Error handler for error responses in EntitlementManager API.
     *
     * @param <T> generic for upstream observables
     */
    private class ErrorHandler<T> implements Function<Throwable, SingleSource<? extends T>> {

        /**
         * USER for calls started by the user and AUTOMATIC for verifyLogin; stored with any state
         * change this handler makes.
         */
        private final LoginStateChangeReason reason;

        ErrorHandler(final LoginStateChangeReason reason) {
            this.reason = reason;
        }

        @Override
        public SingleSource<? extends T> apply(final Throwable error) throws Exception {
            // A 403 always sets LOGGED_IN_INVALID_CREDENTIALS; any other HTTP code sets LOGGED_OUT
            // only from LOGGING_IN. Example: a 500 during verification while LOGGED_IN leaves the
            // state unchanged.
            if (error instanceof HttpException) {
                final HttpException throwable = (HttpException) error;
                if (throwable.response().code() == 403) {
                    LOGGER.warn("Forbidden error during entitlement call, switch to invalid credentials state");
                    setLoginState(LoginState.LOGGED_IN_INVALID_CREDENTIALS, reason);
                } else {
                    if (loginStateSubject.getValue().getState() == LoginState.LOGGING_IN) {
                        setLoginState(LoginState.LOGGED_OUT, reason);
                    }
                }
                // The error body is converted to EntitlementApiError by Retrofit's registered
                // converter, and the result becomes the Single's error.
                final Converter<ResponseBody, EntitlementApiError> errorConverter = retrofit
                    .responseBodyConverter(EntitlementApiError.class, EMPTY_ANNOTATIONS);
                try {
                    return Single.error(errorConverter.convert(throwable.response().errorBody()));
                } catch (final IOException ignore) {
                    // When conversion fails, an EntitlementApiError with code 1, an empty message
                    // and the IOException as cause is emitted instead.
                    return Single.error(new EntitlementApiError(1, "", ignore));
                }
            } else {
                // Any other throwable follows the same rule, LOGGED_OUT only from LOGGING_IN, and
                // is wrapped as the cause of an EntitlementApiError.
                if (loginStateSubject.getValue().getState() == LoginState.LOGGING_IN) {
                    setLoginState(LoginState.LOGGED_OUT, reason);
                }
                return Single.error(new EntitlementApiError(1, "", error));
            }
        }
    }
}
