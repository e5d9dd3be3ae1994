package com.raltalor.purple.android.presenter.storytelling.pageshare;

import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.AppConfig2;

/**
 * Builds the links that share a page of an issue, from the page share URL template of the app config's settings
 * ({@value #SETTING_SHARE_URL_TEMPLATE}, a Mustache template, see {@link ShareUrlBuilder}).
 */
public class SharingManager {

    static final String SETTING_SHARE_URL_TEMPLATE = "pageShareUrlTemplate";

    private final AppConfig2 appConfig;

    public SharingManager(AppConfig2 appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Returns the link to the given page of an issue, or null when the app has no page share URL template.
     */
    public String createShareLink(String publicationId, String contentName, String pageIdOrAlias, String title, String issueId) {
        final AppConfig settings = appConfig.getSettings();
        // Missing settings, a missing settings map or a missing key all mean there is no template.
        final String template = settings != null && settings.getSettings() != null ? settings.getSettings().get(SETTING_SHARE_URL_TEMPLATE) : null;
        // An empty template counts as none and gives no link.
        if (template == null || template.isEmpty()) {
            return null;
        }
        // The link is built for a non-preview page, with the customer id as the app id.
        return ShareUrlBuilder.Companion.withTemplate(template)
                .appId(appConfig.getCustomerId())
                .issueId(issueId)
                .pageIdOrAlias(pageIdOrAlias)
                .preview(false)
                .build();
    }
}
