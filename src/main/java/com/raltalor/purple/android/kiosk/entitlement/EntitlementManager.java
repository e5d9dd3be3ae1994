package com.raltalor.purple.android.kiosk.entitlement;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface EntitlementManager {

    Single<LoginResult> loginWithoutPassword(String username);

    Single<LoginResult> login(String username, String password);

    Single<LoginResult> login(String accessToken, String refreshToken, String username, List<String> roles);

    void finishLogin();

    Single<LoginResult> verifyLogin();

    Single<LoginResult> refreshLogin();

    Single<LoginResult> loadEntitlements();

    Single<LogoutResult> logout();

    Observable<LoginStateChange> observeLoginStateChanges();

    String getToken();

    String getRefreshToken();

    String getUsername();

    void updateToken(String token);

    void updateRefreshToken(String refreshToken);

    void setLoginName(String loginName);

    boolean isLoggedIn();

    boolean isLoggingIn();

    boolean hasEntitlements();

    String getReceipt();

    enum LoginState {
        LOGGED_OUT, LOGGING_IN, LOGGED_IN, LOGGED_IN_INVALID_CREDENTIALS, LOGGING_OUT;

        public static LoginState parse(String name) {
            return valueOf(name);
        }
    }

    enum LoginStateChangeReason {
        NONE, USER, AUTOMATIC;

        public static LoginStateChangeReason parse(String name) {
            return valueOf(name);
        }
    }
}
