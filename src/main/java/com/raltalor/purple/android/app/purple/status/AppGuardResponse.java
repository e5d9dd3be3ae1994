package com.raltalor.purple.android.app.purple.status;

import java.io.Serializable;
import java.net.HttpURLConnection;

import com.raltalor.purple.android.app.config.AppConfig;

/**
 * {@link Serializable} Dto that describes the result of an app status check.
 */
public class AppGuardResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized responses readable; changing it makes them
     * fail to deserialize. The object only serializes if its AppConfig does too.
     */
    private static final long serialVersionUID = -8180445895631932970L;

    private final AppGuardResponseCode mCode;

    private final String mUpdateUrl;

    private final AppConfig mAppConfig;

    private final int mResponseStatus;

    /**
     * Returns an {@link AppGuardResponseCode#OK} response.
     *
     * @param appConfig The corresponding AppConfig entity
     * @return The wrapped response
     */
    public static AppGuardResponse ok(AppConfig appConfig) {
        // Only OK carries an AppConfig, and even that may be null when the reply had no body or
        // the cache held none; every other factory passes null.
        return new AppGuardResponse(AppGuardResponseCode.OK, HttpURLConnection.HTTP_OK, null, appConfig);
    }

    /**
     * Returns an {@link AppGuardResponseCode#FORBIDDEN} response.
     *
     * @return The wrapped response
     */
    public static AppGuardResponse forbidden() {
        return new AppGuardResponse(AppGuardResponseCode.FORBIDDEN, HttpURLConnection.HTTP_FORBIDDEN, null, null);
    }

    /**
     * Returns an {@link AppGuardResponseCode#UPDATE_REQUIRED} response.
     *
     * @param updateUrl the url to the app store
     * @return The wrapped response
     */
    public static AppGuardResponse updateRequired(String updateUrl) {
        // 426 is HTTP "Upgrade Required", which HttpURLConnection has no constant for.
        // AppStatusManager matches the same literal both when parsing a reply and when reading the
        // cached status.
        return new AppGuardResponse(AppGuardResponseCode.UPDATE_REQUIRED, 426, updateUrl, null);
    }

    /**
     * Returns an {@link AppGuardResponseCode#UNKNOWN} response.
     *
     * @param statusCode The HTTP status code
     * @return A response
     */
    public static AppGuardResponse unknown(int statusCode) {
        return new AppGuardResponse(AppGuardResponseCode.UNKNOWN, statusCode, null, null);
    }

    /**
     * Returns an {@link AppGuardResponseCode#LOCALE_CHANGED} response.
     *
     * @return A response
     */
    public static AppGuardResponse localeChanged() {
        // -1 marks a response that did not come from an HTTP reply; it is also the value
        // AppStatusManager uses for "no status saved".
        return new AppGuardResponse(AppGuardResponseCode.LOCALE_CHANGED, -1, null, null);
    }

    /**
     * Returns an {@link AppGuardResponseCode#OFFLINE} response.
     *
     * @return A response
     */
    public static AppGuardResponse offline() {
        return new AppGuardResponse(AppGuardResponseCode.OFFLINE, -1, null, null);
    }

    /**
     * Private constructor for building the Dto.
     *
     * @param code           The {@link AppGuardResponseCode} that the {@link AppStatusManager#fetchStatus()} returned
     * @param responseStatus The {@link HttpURLConnection} response status-code
     * @param updateUrl      The native store URL to the native store used for downloading the new app version
     * @param appConfig      The corresponding AppConfig entity
     */
    private AppGuardResponse(AppGuardResponseCode code, int responseStatus, String updateUrl, AppConfig appConfig) {
        mCode = code;
        mUpdateUrl = updateUrl;
        mAppConfig = appConfig;
        mResponseStatus = responseStatus;
    }

    /**
     * Returns the {@link AppGuardResponseCode}.
     *
     * @return A response code
     */
    public AppGuardResponseCode getCode() {
        return mCode;
    }

    /**
     * Returns the native store URL for downloading the newest app version.
     *
     * @return The update URL
     */
    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    /**
     * Returns the corresponding AppConfig entity.
     *
     * @return The AppConfig
     */
    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return String.format("AppGuardResponse{mCode=%s, mUpdateUrl='%s', mAppConfig=%s, mResponseStatus=%d}", mCode, mUpdateUrl, mAppConfig, mResponseStatus);
    }

}
