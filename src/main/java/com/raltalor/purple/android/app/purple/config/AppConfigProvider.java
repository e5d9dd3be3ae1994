/*
 * Reads the app's fixed configuration from Android resources once in the constructor, keeps it in
 * fields and hands it out through getters for the AppConfig2 interface and other app code. A
 * separate AppConfig object arrives later through setConfig, which copies its settings map into
 * the settings manager and then calls each listener in the listener set; getSettings and
 * isOAuthEnabled read that object. The provider also registers itself with the metadata manager,
 * so resolve answers keys from a freshly built map of app and device values. Custom headers,
 * analytics and crash reporting are read from resources on each call rather than cached.
 */
package com.raltalor.purple.android.app.purple.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.commons.util.DeviceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider that supplies all kinds of configuration data to various parts of the app.
 */
public class AppConfigProvider implements AppConfig2, MetadataManager.ActionUrlResolver {
    /**
     * Callback run by notifyListeners after each setConfig call, once the new config's settings
     * have already been written to the settings manager.
     */
    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    private static final Logger LOG = LoggerFactory.getLogger(AppConfigProvider.class);

    /**
     * Holds the Application passed to the constructor; every resource helper reads through it,
     * including calls made long after construction such as getCustomHeaders and
     * isAnalyticsEnabled.
     */
    private final Context context;
    /**
     * Written to by pushConfigToSettings without a null check, so it must be non-null whenever
     * setConfig receives a non-null config.
     */
    private final PurpleSettingsManager settings;

    private final String appId;
    private final String appName;
    private final String appVersion;
    private final ReleaseMode releaseMode;
    private final String managerBaseUrl;
    @SuppressWarnings("unused")
    private final String baseBackendUrl;
    private final String templatePresenterDefault;
    private final String[] presenterTemplates;
    private final String kioskTemplate;
    private final ScreenOrientation orientation;
    private final boolean onboardingEnabled;
    private final String onboardingUrl;
    private final boolean pushEnabled;
    private final boolean firebaseInAppMessagingEnabled;
    private final boolean purchaseSuggestionHtmlEnabled;
    private final String purchaseSuggestionBuyHtmlUrl;
    private final String purchaseSuggestionDownloadHtmlUrl;
    private boolean feedbackEmailEnabled;
    private final boolean shareEnabled;
    private final boolean presenterContentShareEnabled;
    private boolean presenterBookmarksEnabled;
    private boolean bookmarksShareEnabled;
    private final boolean kioskExternalStorageEnabled;
    private final boolean kioskSearchEnabled;
    private final boolean progressiveLoadingEnabled;
    private final boolean ratingEnabled;
    private final int ratingInitialDays;
    private final int ratingRepeatingDays;
    private final int ratingInitialSessions;
    private final int ratingRepeatingSessions;

    /**
     * Null until the first setConfig call; getSettings then returns null as is, and isOAuthEnabled
     * treats it as false.
     */
    private AppConfig config;
    /**
     * Starts empty; being a HashSet, it notifies in no set order and keeps a listener only once
     * even if added twice.
     */
    private final Set<ConfigChangeListener> listeners;

    public AppConfigProvider(Application context, PurpleSettingsManager settings, MetadataManager metaDataManager) {
        this.context = context;
        this.settings = settings;

        appId = getStringResource(R.string.app_id);
        appName = getStringResource(R.string.app_name);
        appVersion = getStringResource(R.string.app_version);
        // The resource text is upper-cased and matched to a ReleaseMode constant, so "test"
        // becomes ReleaseMode.TEST; unknown text makes Enum.valueOf throw IllegalArgumentException
        // and construction fails.
        releaseMode = getEnumResource(ReleaseMode.class, R.string.mode);

        managerBaseUrl = getStringResource(R.string.base_url);
        baseBackendUrl = getStringResource(R.string.base_backend_url);

        // The phone resource is the default; only when AndroidUtils.isTablet returns true is the
        // tablet resource used, and a value such as "landscape" then yields
        // ScreenOrientation.LANDSCAPE.
        int screenOrientationResource = R.string.app_orientation_phone;
        if (AndroidUtils.isTablet(context)) {
            screenOrientationResource = R.string.app_orientation_tablet;
        }
        orientation = getEnumResource(ScreenOrientation.class, screenOrientationResource);
        presenterTemplates = getStringArrayResource(R.array.app_template_presenters);
        templatePresenterDefault = getStringResource(R.string.app_template_presenter_default);
        kioskTemplate = getStringResource(R.string.app_template_kiosk);
        onboardingEnabled = getBooleanResource(R.bool.app_onboarding_enabled);
        onboardingUrl = getStringResource(R.string.app_onboarding_url);
        pushEnabled = getBooleanResource(R.bool.app_push_enabled);
        firebaseInAppMessagingEnabled = getBooleanResource(R.bool.app_firebase_in_app_messaging_enabled);
        feedbackEmailEnabled = getBooleanResource(R.bool.feedback_email_enabled);
        shareEnabled = getBooleanResource(R.bool.app_share_enabled);
        presenterContentShareEnabled = getBooleanResource(R.bool.presenter_content_share_enabled);
        presenterBookmarksEnabled = getBooleanResource(R.bool.presenter_bookmarks_enabled);
        bookmarksShareEnabled = getBooleanResource(R.bool.bookmarks_share_enabled);
        kioskExternalStorageEnabled = getBooleanResource(R.bool.kiosk_external_storage_enabled);
        kioskSearchEnabled = getBooleanResource(R.bool.kiosk_search_enabled);
        ratingEnabled = getBooleanResource(R.bool.app_rating_enabled);
        ratingInitialDays = getIntResource(R.integer.app_rating_initial_days);
        ratingRepeatingDays = getIntResource(R.integer.app_rating_repeating_days);
        ratingInitialSessions = getIntResource(R.integer.app_rating_initial_sessions);
        ratingRepeatingSessions = getIntResource(R.integer.app_rating_repeating_sessions);

        listeners = new HashSet<>();

        // With a null metadata manager, the provider still works, just without being reachable as
        // an action URL resolver.
        if (metaDataManager != null) {
            metaDataManager.addActionUrlResolver(this);
        }
        progressiveLoadingEnabled = getBooleanResource(R.bool.app_progressive_loading_enabled);
        purchaseSuggestionHtmlEnabled = getBooleanResource(R.bool.presenter_purchase_suggestion_html_enabled);
        purchaseSuggestionBuyHtmlUrl = getStringResource(R.string.presenter_purchase_suggestion_buy_html_url);
        purchaseSuggestionDownloadHtmlUrl = getStringResource(R.string.presenter_purchase_suggestion_download_html_url);
    }

    @Override
    public String resolve(String key) {
        // Builds the whole metadata map on every call and returns null for a key not in it;
        // resolve("platform") gives "android".
        return getMetadata().get(key);
    }

    @Override
    public Map<String, String> getMetadata() {
        // A new map each call, so locale, device model and OS always reflect the values at call
        // time and callers may change the map freely.
        final Map<String, String> metadata = new HashMap<>();
        metadata.put("app_id", getCustomerId());
        metadata.put("app_version", getAppVersion());
        // Gives "true" only in TEST mode, the same test isPreviewApp uses.
        metadata.put("preview_app", String.valueOf(releaseMode == ReleaseMode.TEST));
        metadata.put("device_model", Build.MODEL);
        metadata.put("device_os", Build.VERSION.RELEASE);
        metadata.put("platform", "android");
        metadata.put("locale", Locale.getDefault().toString());
        metadata.put("manager_base_url", getManagerBaseUrl());
        return metadata;
    }

    @Override
    public void setConfig(AppConfig config) {
        // Settings are pushed before listeners run, so a listener that reads the settings manager
        // already sees the new values.
        this.config = config;
        pushConfigToSettings();
        notifyListeners();
        checkSettings();
    }

    @Override
    public AppConfig getSettings() {
        // Returns the whole config object, not its settings map, or null before the first
        // setConfig.
        return config;
    }

    public boolean isPreviewApp() {
        return releaseMode == ReleaseMode.TEST;
    }

    public boolean isDeviceSupported() {
        // Any device for which DeviceUtils.isAmazonDevice returns true counts as unsupported.
        return !DeviceUtils.isAmazonDevice();
    }

    @Override
    public String getCustomerId() {
        return appId;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public ReleaseMode getReleaseMode() {
        return releaseMode;
    }

    @Override
    public String getManagerBaseUrl() {
        return managerBaseUrl;
    }

    @Override
    public String getBaseUrl() {
        return baseBackendUrl;
    }

    @Override
    public String getLanguage() {
        // Language code of the default locale at call time, such as "de" for a German locale.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getEnvironmentName() {
        // Returns the constant's name as is, for example "TEST" or "RELEASE".
        return releaseMode.name();
    }

    @Override
    public boolean isDebugLogging() {
        // Debug logging is on in every mode except RELEASE, TEST included.
        return releaseMode != ReleaseMode.RELEASE;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        // Re-reads the array each call; analytics counts as enabled as soon as one tracking
        // service is listed, whatever its name.
        return getStringArrayResource(R.array.app_tracking_services).length > 0;
    }

    @Override
    public boolean isCrashReportingEnabled() {
        // Read from resources on each call instead of being cached like the other flags.
        return getBooleanResource(R.bool.reporting_crashlytics_enabled);
    }

    @Override
    public boolean isPurchaseEnabled() {
        // Always true, independent of any resource or config value.
        return true;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }

    public String[] getPresenterTemplates() {
        // Returns a copy so callers cannot replace entries in the cached array.
        return presenterTemplates.clone();
    }

    public String getTemplatePresenterDefault() {
        return templatePresenterDefault;
    }

    public String getKioskTemplate() {
        return kioskTemplate;
    }

    @Override
    public boolean isOnboardingEnabled() {
        return onboardingEnabled;
    }

    @Override
    public String getOnboardingUrl() {
        return onboardingUrl;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isFeedbackEmailEnabled() {
        return feedbackEmailEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isPresenterContentShareEnabled() {
        return presenterContentShareEnabled;
    }

    public boolean isPresenterBookmarksEnabled() {
        return presenterBookmarksEnabled;
    }

    @Override
    public boolean isBookmarksShareEnabled() {
        return bookmarksShareEnabled;
    }

    public boolean isKioskExternalStorageEnabled() {
        return kioskExternalStorageEnabled;
    }

    public boolean isKioskSearchEnabled() {
        return kioskSearchEnabled;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public int getRatingInitialDays() {
        return ratingInitialDays;
    }

    public int getRatingRepeatingDays() {
        return ratingRepeatingDays;
    }

    public int getRatingInitialSessions() {
        return ratingInitialSessions;
    }

    public int getRatingRepeatingSessions() {
        return ratingRepeatingSessions;
    }

    @Override
    public boolean isProgressiveLoadingEnabled() {
        return progressiveLoadingEnabled;
    }

    @Override
    public boolean isPurchaseSuggestionHtmlEnabled() {
        return purchaseSuggestionHtmlEnabled;
    }

    @Override
    public String getPurchaseSuggestionBuyHtmlUrl() {
        return purchaseSuggestionBuyHtmlUrl;
    }

    @Override
    public String getPurchaseSuggestionDownloadHtmlUrl() {
        return purchaseSuggestionDownloadHtmlUrl;
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        final Map<String, String> customHeaders = new HashMap<>();
        // All four values come from string resources on each call and go into a new map each time.
        customHeaders.put("pk_version", context.getString(R.string.purple_kiosk_version));
        customHeaders.put("pk_scm_version", context.getString(R.string.purplekit_scm_version));
        customHeaders.put("ste_version", context.getString(R.string.storytelling_version));
        customHeaders.put("ste_scm_version", context.getString(R.string.storytelling_scm_version));
        return customHeaders;
    }

    @Override
    public Map<String, String> getComponentVersions() {
        // Same four entries as getCustomHeaders, in a separate new map.
        return getCustomHeaders();
    }

    @Override
    public boolean isOAuthEnabled() {
        // Reads config once into a local; the type check ignores case, so "OAuth" matches, and a
        // missing config or authentication gives false.
        final AppConfig currentConfig = config;
        return currentConfig != null && currentConfig.getAuthentication() != null && "oauth".equalsIgnoreCase(currentConfig.getAuthentication().getType());
    }

    private void checkSettings() {
        if (settings == null) {
        }
    }

    private void pushConfigToSettings() {
        // Each key-value pair is written as a string setting; this loop removes nothing, so keys
        // absent from the new map keep their old value, and a null settings map would throw.
        final AppConfig currentConfig = config;
        if (currentConfig != null) {
            final Map<String, String> types = currentConfig.getSettings();
            for (Map.Entry<String, String> entry : types.entrySet()) {
                settings.setStringSetting(entry.getKey(), entry.getValue());
            }
        }
    }

    private String getStringResource(int resId) {
        return context.getResources().getString(resId);
    }

    private String[] getStringArrayResource(int resId) {
        return context.getResources().getStringArray(resId);
    }

    private boolean getBooleanResource(int resId) {
        return context.getResources().getBoolean(resId);
    }

    private int getIntResource(int resId) {
        return context.getResources().getInteger(resId);
    }

    private <T extends Enum<T>> T getEnumResource(Class<T> enumType, int resourceId) {
        // Upper-cases with Locale.ROOT so matching does not depend on the device locale; under a
        // Turkish locale, "i" would otherwise become a dotted capital and miss the constant.
        return Enum.valueOf(enumType, getStringResource(resourceId).toUpperCase(Locale.ROOT));
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        final Set<ConfigChangeListener> listeners = new HashSet<>(this.listeners);
        for (ConfigChangeListener listener : listeners) {
            listener.onConfigChanged();
        }
    }
}
