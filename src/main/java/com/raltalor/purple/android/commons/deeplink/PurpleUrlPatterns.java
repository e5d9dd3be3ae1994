package com.raltalor.purple.android.commons.deeplink;

import java.util.regex.Pattern;

/**
 * List of recognized patterns of the app navigation Urls
 */
public interface PurpleUrlPatterns {

    Pattern tocOpenPattern = Pattern.compile("purple://content/toc/open.*");

    Pattern kioskOpenPattern = Pattern.compile("purple://kiosk/open.*");

    Pattern kioskFeedOpenPattern = Pattern.compile("purple://kiosk/feed/open.*");

    Pattern kioskSubscriptionsOpenPattern = Pattern.compile("purple://kiosk/subscriptions/open.*");

    Pattern onboardingAppStartPattern = Pattern.compile("purple://app/onboarding/app_start/open.*");

    Pattern settingsOpenPattern = Pattern.compile("purple://app/settings/open.*");

    Pattern appInfoOpenPattern = Pattern.compile("purple://app/info/open.*");

    Pattern issueOpenPattern = Pattern.compile("purple://kiosk/issue/(.*)/open.*");

    Pattern issuePageOpenPattern = Pattern.compile("purple://kiosk/issue/(.*)/page/(.*)/open.*");

    Pattern issueByExternalIdPattern = Pattern.compile("purple://kiosk/issue/by_external_id/(.*)/open.*");

    Pattern bookmarksOpenPattern = Pattern.compile("purple://app/bookmarks/open.*");

    Pattern issuePreviewPattern = Pattern.compile("purple://kiosk/issue/(.*)/preview.*");

    Pattern issuePurchasePattern = Pattern.compile("purple://kiosk/issue/(.*)/purchase.*");

    Pattern feedbackMailOpenPattern = Pattern.compile("purple://app/feedback/mail/open.*");

    Pattern productPurchasePattern = Pattern.compile("purple://kiosk/products/(.*)/purchase.*");

    Pattern contentPageOpenPattern = Pattern.compile("purple://content/page/(.*)/open.*");

    Pattern contentPageAliasPattern = Pattern.compile("purple://content/page/alias/(.*)/open.*");

    Pattern contentPageIndexPattern = Pattern.compile("purple://content/page/index/(.*)/open.*");

    Pattern contentPageAliasSharePattern = Pattern.compile("purple://content/page/alias/(.*)/share.*");

    /**
     * Also matches share_app_or_issue_or_page urls, since those begin with the same prefix; test
     * shareAppOrIssueOrPagePattern first.
     */
    Pattern shareAppOrIssuePattern = Pattern.compile("purple://app/share_app_or_issue.*");

    Pattern shareAppOrIssueOrPagePattern = Pattern.compile("purple://app/share_app_or_issue_or_page.*");

    Pattern storefrontDynamicResourcePattern = Pattern.compile("purple://storefront/resource/dynamic/(.*)");

    Pattern appDynamicResourcePattern = Pattern.compile("purple://app/resource/dynamic/(.*)");

    Pattern menuOpenPattern = Pattern.compile("purple://app/menu/open.*");

    Pattern menuClosePattern = Pattern.compile("purple://app/menu/close.*");

    Pattern menuTogglePattern = Pattern.compile("purple://app/menu/toggle.*");

    Pattern loginOpenPattern = Pattern.compile("purple://kiosk/entitlement/login/open.*");

    Pattern loginPerformPattern = Pattern.compile("purple://kiosk/entitlement/login/perform.*");

    Pattern logoutPerformPattern = Pattern.compile("purple://kiosk/entitlement/logout/perform.*");

    Pattern bookmarkAddPattern = Pattern.compile("purple://content/bookmark/add.*");

    Pattern homeOpenPattern = Pattern.compile("purple://app/home/open.*");

    Pattern publicationOpenPattern = Pattern.compile("purple://kiosk/publication/(.*)/open.*");

    /**
     * The greedy group takes the entire remainder, so the trailing ".*" always matches empty.
     */
    Pattern externalUrlOpenPattern = Pattern.compile("purple://app/open/external/url/(.*).*");

    Pattern oauthStartPattern = Pattern.compile("purple://kiosk/entitlement/login/oauth/start(.*).*");

    /**
     * Has no trailing ".*", so a query or suffix after "cancel" prevents a full match.
     */
    Pattern oauthCancelPattern = Pattern.compile("purple://kiosk/entitlement/login/oauth/cancel");

    /**
     * Has no scheme, so it can only match a fragment such as "alias/cover". It requires at least
     * one character after the slash.
     */
    Pattern aliasPattern = Pattern.compile("alias/(.+)");

    /**
     * Accepts only decimal digits after "index/"; for example, "index/3" matches and "index/x"
     * does not.
     */
    Pattern indexPattern = Pattern.compile("index/(\\d+)");

    Pattern presenterPreviousIssuePattern = Pattern.compile("purple://presenter/issue/previous");

    Pattern presenterNextIssuePattern = Pattern.compile("purple://presenter/issue/next");

    /**
     * Also matches the previous and next urls above, capturing "previous" or "next", so those two
     * have to be tested first.
     */
    Pattern presenterIssuePattern = Pattern.compile("purple://presenter/issue/(.*)");

    Pattern privacyManagerOpenPattern = Pattern.compile("purple://app/consent/privacy_manager/open.*");

    /**
     * Accepts http or https followed by at least one character.
     */
    Pattern httpUrlPattern = Pattern.compile("https?://.+");

    Pattern telPattern = Pattern.compile("tel:.+");

}
