package com.raltalor.purple.android.app.config;

import java.util.Map;

/**
 * Interface for app-base specific configuration parameters.
 */
public interface AppConfig2 {

    /**
     * Returns the base URL of the manager (the app's backend API).
     *
     * @return the manager base URL.
     */
    String getManagerBaseUrl();

    /**
     * Returns the base URL.
     *
     * @return the base URL.
     */
    String getBaseUrl();

    /**
     * Returns the app version.
     *
     * @return the app version.
     */
    String getAppVersion();

    /**
     * Returns the customer ID.
     *
     * @return the customer ID.
     */
    String getCustomerId();

    /**
     * Returns the language.
     *
     * @return the language.
     */
    String getLanguage();

    /**
     * Returns the custom HTTP headers.
     *
     * @return the custom HTTP headers.
     */
    Map<String, String> getCustomHeaders();

    /**
     * Returns the versions of the app's components (kiosk, PurpleKit, storytelling engine).
     *
     * @return the versions of the app's components.
     */
    Map<String, String> getComponentVersions();

    /**
     * Returns the desired environment name of the configuration.
     *
     * @return the environment name.
     */
    String getEnvironmentName();

    /**
     * Returns whether debug logging was enabled or not.
     *
     * @return <code>true</code> if debug logging should be enabled, otherwise <code>false</code>.
     */
    boolean isDebugLogging();

    /**
     * Returns whether analytics was enabled or not.
     *
     * @return <code>true</code> if analytics should be enabled, otherwise <code>false</code>.
     */
    boolean isAnalyticsEnabled();

    /**
     * Returns whether crash reporting was enabled or not.
     *
     * @return <code>true</code> if crash reporting should be enabled, otherwise <code>false</code>.
     */
    boolean isCrashReportingEnabled();

    /**
     * Returns whether push was enabled or not.
     *
     * @return <code>true</code> if push should be enabled, otherwise <code>false</code>.
     */
    boolean isPushEnabled();

    /**
     * Returns whether purchase was enabled or not.
     *
     * @return <code>true</code> if purchase should be enabled, otherwise <code>false</code>.
     */
    boolean isPurchaseEnabled();

    /**
     * Returns the mode, in which the app should be running.
     *
     * @return the mode, in which the app should be running.
     */
    ReleaseMode getReleaseMode();

    /**
     * Returns the settings of the configuration.
     *
     * @return the settings of the configuration.
     */
    AppConfig getSettings();

    void setConfig(AppConfig config);

    /**
     * Returns the app name.
     */
    String getAppName();

    boolean isOnboardingEnabled();

    String getOnboardingUrl();

    /**
     * Returns whether sharing of bookmarks is enabled.
     */
    boolean isBookmarksShareEnabled();

    boolean isProgressiveLoadingEnabled();

    /**
     * Returns whether purchase suggestions use HTML; the buy and download URLs below belong to
     * this flag.
     */
    boolean isPurchaseSuggestionHtmlEnabled();

    String getPurchaseSuggestionBuyHtmlUrl();

    String getPurchaseSuggestionDownloadHtmlUrl();

    /**
     * Returns whether OAuth is enabled.
     */
    boolean isOAuthEnabled();

    /**
     * Returns whether the kiosk may use external storage.
     */
    boolean isKioskExternalStorageEnabled();

    boolean isRatingEnabled();

    /**
     * The rating thresholds each have an initial and a repeating value, and each is given both in
     * days and in sessions.
     */
    int getRatingInitialDays();

    int getRatingRepeatingDays();

    int getRatingInitialSessions();

    int getRatingRepeatingSessions();

}
