package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.google.gson.annotations.SerializedName;
import com.raltalor.purple.android.kiosk.entitlement.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Authentication response implementation.
 */
public class AuthResponse implements LoginResult {

    /**
     * the access token
     */
    @SerializedName("accessToken")
    private final String accessToken;

    /**
     * the refresh token
     */
    @SerializedName("refreshToken")
    private final String refreshToken;

    /**
     * the list of roles
     */
    @SerializedName("roles")
    private final List<String> roles;

    /**
     * Creates a new response.
     *
     * @param accessToken  access token
     * @param refreshToken refresh token. Can be <code>null</code>.
     * @param roles        list of roles
     */
    public AuthResponse(String accessToken, String refreshToken, List<String> roles) {
        // A null refresh token is kept as null; callers treat null and empty as "no refresh
        // token".
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        // The roles are copied so later changes to the caller's list don't show here, and null
        // becomes an empty list, so this constructor never leaves roles null.
        this.roles = roles != null ? new ArrayList<>(roles) : new ArrayList<String>();
    }

    /**
     * Returns the access token.
     *
     * @return an access token
     */
    @Override
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the refresh token.
     *
     * @return a refresh token or <code>null</code>
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns the roles list.
     *
     * @return a list of roles
     */
    @Override
    public List<String> getRoles() {
        // Returns the held list itself, not a copy.
        return roles;
    }

}
