/*
 * Loads a fixed set of kiosk settings from Android resources once, in the constructor, into final
 * fields and hands them out through getters, so those values cannot change after construction.
 * Boolean and integer resources are read directly, and string resources that name enum values are
 * upper-cased and mapped onto enum constants. A few getters instead delegate to the AppConfig2
 * instance on every call, so they reflect its state at call time rather than at construction. The
 * constructor depends on the context being assigned before any resource helper runs.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.Context;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskEntitlementTextType;

import java.util.Locale;

public class KioskConfiguration
{
    /**
     * The constructor accepts only an Application, so this never refers to an Activity; it is read
     * only by the resource helpers.
     */
    private final Context context;

    private final boolean debugBuild;

    private final String appId;
    private final ReleaseMode releaseMode;
    private final String appVersion;

    private final String baseUrl;

    /**
     * Kept as a reference rather than copied into fields, because getAppConfig and the
     * isAppSettings getters query it on each call.
     */
    private final AppConfig2 appSettings;
    private final String initialScreenUrl;
    private final boolean kioskMyIssuesTabEnabled;
    private final boolean kioskAllIssuesTabEnabled;
    private final boolean kioskPublicationTabsEnabled;
    private final boolean kioskSearchEnabled;
    private final boolean kioskSearchFuzzyEnabled;
    private final boolean kioskSearchSortPagesEnabled;
    private final boolean kioskSearchFindAllEnabled;
    private final boolean kioskSearchPageResultsEnabled;
    private final boolean kioskSearchFilterByContext;
    /**
     * Parsed from a string resource by getEnumResource; its value must spell a KioskPreviewType
     * constant name, ignoring case.
     */
    private final KioskPreviewType kioskPreviewType;
    private final boolean printSubscriptionEnabled;
    private final boolean kioskCouponsEnabled;
    private final boolean kioskTeaserSubscriptionButtonEnabled;
    private final boolean kioskTopTeaserEnabled;
    private final boolean kioskChannelsEnabled;
    private final boolean kioskKioskEnabled;
    private final boolean kioskExternalStorageEnabled;
    private final boolean kioskAllowRenewReadPermission;

    private final boolean kioskEntitlementEnabled;
    private final boolean kioskEntitlementCustomUiEnabled;
    private final String kioskEntitlementCustomUiLoginUrl;
    private final boolean kioskEntitlementAppStartLoginEnabled;
    private final boolean kioskEntitlementAppStartForcedLoginEnabled;
    private final boolean kioskEntitlementLoginLogoEnabled;
    private final boolean kioskEntitlementLoginDescriptionEnabled;
    private final KioskEntitlementTextType kioskEntitlementLoginTextFieldType;
    /**
     * Boxed from an int resource, so it is never null despite the Integer type; the same holds for
     * the other Integer fields.
     */
    private final Integer kioskEntitlementLoginTextMaxLength;
    private final KioskEntitlementTextType kioskEntitlementLoginPasswordFieldType;
    private final Integer kioskEntitlementLoginPasswordMaxLength;
    private final boolean kioskEntitlementLoginLinkRegisterEnabled;
    private final boolean kioskEntitlementLoginLinkRecoveryEnabled;
    private final boolean kioskEntitlementLoginLinkMoreEnabled;
    private final String kioskEntitlementLoginLinkRegister;
    private final String kioskEntitlementLoginLinkRecovery;
    private final String kioskEntitlementLoginLinkMore;

    private final boolean kioskSubscriptionsEntitlementHidden;
    private final boolean kioskSubscriptionCustomUiEnabled;
    private final String kioskSubscriptionCustomUiUrl;
    private final boolean kioskAutodeleteIssuesEnabled;
    private final Integer kioskAutodeleteIssuesDefaultMaxCount;
    private final boolean kioskInitialSyncLimitEnabled;

    @SuppressWarnings("ConstantConditions")
    public KioskConfiguration(Application context, AppConfig2 appSettings)
    {
        // Must come first: getString, getBoolean, getInteger and getEnumResource all read
        // this.context, and calling any of them before this assignment would throw a
        // NullPointerException.
        this.context = context;

        this.appSettings = appSettings;

        this.debugBuild = getBoolean(R.bool.debug_build);

        this.appId = getString(R.string.app_id);
        // If the upper-cased mode string names no ReleaseMode constant, construction fails with
        // IllegalArgumentException, so a bad value surfaces as soon as the configuration is built.
        this.releaseMode = getEnumResource(ReleaseMode.class, R.string.mode);
        this.appVersion = getString(R.string.app_version);
        this.baseUrl = getString(R.string.base_url);

        this.initialScreenUrl = getString(R.string.app_initial_screen_url);
        this.kioskMyIssuesTabEnabled = getBoolean(R.bool.kiosk_my_issues_tab_enabled);
        this.kioskAllIssuesTabEnabled = getBoolean(R.bool.kiosk_all_issues_tab_enabled);
        this.kioskPublicationTabsEnabled = getBoolean(R.bool.kiosk_publication_tabs_enabled);
        this.kioskSearchEnabled = getBoolean(R.bool.kiosk_search_enabled);
        this.kioskSearchFuzzyEnabled = getBoolean(R.bool.kiosk_search_fuzzy_enabled);
        this.kioskSearchSortPagesEnabled = getBoolean(R.bool.kiosk_search_sort_pages_enabled);
        this.kioskSearchFindAllEnabled = getBoolean(R.bool.kiosk_search_find_all_enabled);
        this.kioskSearchPageResultsEnabled = getBoolean(R.bool.kiosk_search_page_results_enabled);
        this.kioskSearchFilterByContext = getBoolean(R.bool.kiosk_search_filter_by_context);
        this.kioskPreviewType = getEnumResource(KioskPreviewType.class, R.string.kiosk_preview_type);

        this.printSubscriptionEnabled = getBoolean(R.bool.print_subscription_enabled);

        this.kioskCouponsEnabled = getBoolean(R.bool.kiosk_coupons_enabled);

        this.kioskTeaserSubscriptionButtonEnabled = getBoolean(R.bool.kiosk_teaser_subscription_button_enabled);
        this.kioskTopTeaserEnabled = getBoolean(R.bool.kiosk_top_teaser_enabled);

        this.kioskChannelsEnabled = getBoolean(R.bool.kiosk_channels_enabled);

        this.kioskKioskEnabled = getBoolean(R.bool.kiosk_kiosk_enabled);

        this.kioskExternalStorageEnabled = getBoolean(R.bool.kiosk_external_storage_enabled);
        this.kioskAllowRenewReadPermission = getBoolean(R.bool.kiosk_allow_renew_read_permission);

        this.kioskEntitlementEnabled = getBoolean(R.bool.kiosk_entitlement_enabled);
        this.kioskEntitlementCustomUiEnabled = getBoolean(R.bool.kiosk_entitlement_custom_ui_enabled);
        // Read even when the custom UI flag is false; the flag and the URL are independent
        // resources, and nothing here checks one against the other.
        this.kioskEntitlementCustomUiLoginUrl = getString(R.string.kiosk_entitlement_custom_ui_login_url);
        this.kioskEntitlementAppStartLoginEnabled = getBoolean(R.bool.kiosk_entitlement_app_start_login_enabled);
        this.kioskEntitlementAppStartForcedLoginEnabled = getBoolean(
                R.bool.kiosk_entitlement_app_start_forced_login_enabled);
        this.kioskEntitlementLoginLogoEnabled = getBoolean(R.bool.kiosk_entitlement_login_logo_enabled);
        this.kioskEntitlementLoginDescriptionEnabled = getBoolean(
                R.bool.kiosk_entitlement_login_description_enabled);
        // The text and password field types both use KioskEntitlementTextType, so each of the two
        // string resources must name one of its constants.
        this.kioskEntitlementLoginTextFieldType = getEnumResource(KioskEntitlementTextType.class,
                R.string.kiosk_entitlement_login_text_field_type);
        this.kioskEntitlementLoginTextMaxLength = getInteger(
                R.integer.kiosk_entitlement_login_text_max_length);
        this.kioskEntitlementLoginPasswordFieldType = getEnumResource(KioskEntitlementTextType.class,
                R.string.kiosk_entitlement_login_password_field_type);
        this.kioskEntitlementLoginPasswordMaxLength = getInteger(
                R.integer.kiosk_entitlement_login_password_max_length);
        this.kioskEntitlementLoginLinkRegisterEnabled = getBoolean(
                R.bool.kiosk_entitlement_login_link_register_enabled);
        this.kioskEntitlementLoginLinkRecoveryEnabled = getBoolean(
                R.bool.kiosk_entitlement_login_link_recovery_enabled);
        this.kioskEntitlementLoginLinkMoreEnabled = getBoolean(
                R.bool.kiosk_entitlement_login_link_more_enabled);
        this.kioskEntitlementLoginLinkRegister = getString(
                R.string.kiosk_entitlement_login_link_register);
        this.kioskEntitlementLoginLinkRecovery = getString(
                R.string.kiosk_entitlement_login_link_recovery);
        this.kioskEntitlementLoginLinkMore = getString(R.string.kiosk_entitlement_login_link_more);

        this.kioskSubscriptionsEntitlementHidden = getBoolean(R.bool.kiosk_subscriptions_entitlement_hidden);
        this.kioskSubscriptionCustomUiEnabled = getBoolean(R.bool.kiosk_subscription_custom_ui_enabled);
        this.kioskSubscriptionCustomUiUrl = getString(R.string.kiosk_subscription_custom_ui_url);

        this.kioskAutodeleteIssuesEnabled = getBoolean(R.bool.kiosk_autodelete_issues_enabled);
        // Read regardless of the autodelete flag and stored with no range check; a zero or
        // negative resource value passes through unchanged.
        this.kioskAutodeleteIssuesDefaultMaxCount = getInteger(
                R.integer.kiosk_autodelete_issues_default_max_count);

        this.kioskInitialSyncLimitEnabled = getBoolean(R.bool.kiosk_initial_sync_limit_enabled);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an unknown id, so a missing
     * resource fails construction rather than producing null.
     */
    private String getString(int resourceId)
    {
        return this.context.getResources().getString(resourceId);
    }

    private boolean getBoolean(int resourceId)
    {
        return this.context.getResources().getBoolean(resourceId);
    }

    private Integer getInteger(int resourceId)
    {
        // Resources.getInteger returns a primitive int that is autoboxed here, so the Integer
        // result never carries null.
        return this.context.getResources().getInteger(resourceId);
    }

    /**
     * Upper-cases the resource text with Locale.ROOT and passes it to Enum.valueOf, which matches
     * constant names exactly. For example, "title" becomes "TITLE" on every device, whereas a
     * Turkish default locale would produce "TİTLE" and miss the constant. Whitespace is not
     * trimmed, so " title" does not match, and any unknown name throws IllegalArgumentException.
     */
    private <T extends Enum<T>> T getEnumResource(Class<T> valueOfClass, int resourceId)
    {
        String value = getString(resourceId).toUpperCase(Locale.ROOT);
        return Enum.valueOf(valueOfClass, value);
    }

    public boolean isDebugBuild()
    {
        return this.debugBuild;
    }

    public String getAppId()
    {
        return this.appId;
    }

    public ReleaseMode getReleaseMode()
    {
        return this.releaseMode;
    }

    public String getAppVersion()
    {
        return this.appVersion;
    }

    public String getBaseUrl()
    {
        return this.baseUrl;
    }

    /**
     * Evaluated through appSettings on each call rather than captured at construction, so repeated
     * calls may return different values.
     */
    public boolean isAppSettingsDebugEnabled()
    {
        return this.appSettings.isPurchaseEnabled();
    }

    public String getInitialScreenUrl()
    {
        return this.initialScreenUrl;
    }

    public boolean isKioskMyIssuesTabEnabled()
    {
        return this.kioskMyIssuesTabEnabled;
    }

    public boolean isKioskAllIssuesTabEnabled()
    {
        return this.kioskAllIssuesTabEnabled;
    }

    public boolean isKioskPublicationTabsEnabled()
    {
        return this.kioskPublicationTabsEnabled;
    }

    public boolean isKioskSearchFuzzyEnabled()
    {
        return this.kioskSearchFuzzyEnabled;
    }

    public boolean isKioskSearchSortPagesEnabled()
    {
        return this.kioskSearchSortPagesEnabled;
    }

    public boolean isKioskSearchFindAllEnabled()
    {
        return this.kioskSearchFindAllEnabled;
    }

    public boolean isKioskSearchPageResultsEnabled()
    {
        return this.kioskSearchPageResultsEnabled;
    }

    public boolean isKioskSearchFilterByContext()
    {
        return this.kioskSearchFilterByContext;
    }

    public boolean isKioskChannelsEnabled()
    {
        return this.kioskChannelsEnabled;
    }

    public boolean isKioskKioskEnabled()
    {
        return this.kioskKioskEnabled;
    }

    public boolean isKioskEntitlementEnabled()
    {
        return this.kioskEntitlementEnabled;
    }

    public boolean isKioskEntitlementAppStartLoginEnabled()
    {
        return this.kioskEntitlementAppStartLoginEnabled;
    }

    public boolean isKioskEntitlementAppStartForcedLoginEnabled()
    {
        return this.kioskEntitlementAppStartForcedLoginEnabled;
    }

    public boolean isKioskEntitlementLoginLogoEnabled()
    {
        return this.kioskEntitlementLoginLogoEnabled;
    }

    public boolean isKioskEntitlementLoginDescriptionEnabled()
    {
        return this.kioskEntitlementLoginDescriptionEnabled;
    }

    public KioskEntitlementTextType getKioskEntitlementLoginTextFieldType()
    {
        return this.kioskEntitlementLoginTextFieldType;
    }

    /**
     * Callers can unbox this without a null check, because the value came from getInteger, which
     * never returns null.
     */
    public Integer getKioskEntitlementLoginTextMaxLength()
    {
        return this.kioskEntitlementLoginTextMaxLength;
    }

    public KioskEntitlementTextType getKioskEntitlementLoginPasswordFieldType()
    {
        return this.kioskEntitlementLoginPasswordFieldType;
    }

    public Integer getKioskEntitlementLoginPasswordMaxLength()
    {
        return this.kioskEntitlementLoginPasswordMaxLength;
    }

    public boolean isKioskEntitlementLoginLinkRegisterEnabled()
    {
        return this.kioskEntitlementLoginLinkRegisterEnabled;
    }

    public boolean isKioskEntitlementLoginLinkRecoveryEnabled()
    {
        return this.kioskEntitlementLoginLinkRecoveryEnabled;
    }

    public boolean isKioskEntitlementLoginLinkMoreEnabled()
    {
        return this.kioskEntitlementLoginLinkMoreEnabled;
    }

    /**
     * The three link strings are loaded whether or not their matching enabled flags are set; each
     * getter returns its string unchanged.
     */
    public String getKioskEntitlementLoginLinkRegister()
    {
        return this.kioskEntitlementLoginLinkRegister;
    }

    public String getKioskEntitlementLoginLinkRecovery()
    {
        return this.kioskEntitlementLoginLinkRecovery;
    }

    public String getKioskEntitlementLoginLinkMore()
    {
        return this.kioskEntitlementLoginLinkMore;
    }

    public boolean isKioskEntitlementCustomUiEnabled()
    {
        return kioskEntitlementCustomUiEnabled;
    }

    public String getKioskEntitlementCustomUiLoginUrl()
    {
        return kioskEntitlementCustomUiLoginUrl;
    }

    public boolean isKioskSubscriptionsEntitlementHidden()
    {
        return this.kioskSubscriptionsEntitlementHidden;
    }

    public boolean isKioskCouponsEnabled()
    {
        return this.kioskCouponsEnabled;
    }

    public boolean isPrintSubscriptionEnabled()
    {
        return this.printSubscriptionEnabled;
    }

    public boolean isKioskTeaserSubscriptionButtonEnabled()
    {
        return this.kioskTeaserSubscriptionButtonEnabled;
    }

    public boolean isKioskTopTeaserEnabled()
    {
        return this.kioskTopTeaserEnabled;
    }

    public boolean isKioskSubscriptionCustomUiEnabled()
    {
        return this.kioskSubscriptionCustomUiEnabled;
    }

    /**
     * The URL is returned exactly as the resource defines it, with no parsing or validation.
     */
    public String getKioskSubscriptionCustomUiUrl()
    {
        return this.kioskSubscriptionCustomUiUrl;
    }

    public boolean isKioskExternalStorageEnabled()
    {
        return this.kioskExternalStorageEnabled;
    }

    public boolean isKioskAllowRenewReadPermission()
    {
        return this.kioskAllowRenewReadPermission;
    }

    /**
     * Delegates to appSettings on every call, so the returned AppConfig is whatever appSettings
     * holds at that moment, not a snapshot.
     */
    public AppConfig getAppConfig()
    {
        return this.appSettings.getSettings();
    }

    /**
     * Like the other isAppSettings getters, read live from appSettings instead of from a field.
     */
    public boolean isAppSettingsReleaseEnabled()
    {
        return this.appSettings.isOAuthEnabled();
    }

    public boolean isKioskAutodeleteIssuesEnabled()
    {
        return kioskAutodeleteIssuesEnabled;
    }

    public Integer getKioskAutodeleteIssuesDefaultMaxCount()
    {
        // Same boxed value read at construction; unboxing it is safe from null.
        return kioskAutodeleteIssuesDefaultMaxCount;
    }

    public boolean isKioskInitialSyncLimitEnabled()
    {
        return kioskInitialSyncLimitEnabled;
    }

    /**
     * Read live from appSettings on each call, unlike the resource-backed flags above, which are
     * fixed once the object exists.
     */
    public boolean isAppSettingsTrackingEnabled()
    {
        return this.appSettings.isPushEnabled();
    }
}
