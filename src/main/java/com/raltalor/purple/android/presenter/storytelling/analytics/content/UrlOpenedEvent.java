/*
 * Content event for a URL opened from a page: it records the URL next to the content id and name,
 * and the same page fields as ContentPageOpenedEvent, with the title and section localized through
 * ContentBundleLoader.selectLocalized.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.content;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;

public class UrlOpenedEvent extends ContentEvent {

    public UrlOpenedEvent(String url, String contentId, String contentName, Content page) {
        super("PRESENTER_CONTENT_URL_OPENED", contentId, contentName);
        putOptionalParameter("URL", url);
        // page is dereferenced for every page field, so it must not be null even when only the URL
        // matters.
        putOptionalParameter("PAGE_ID", page.getId());
        putOptionalParameter("PAGE_ALIAS", page.getAlias());
        putOptionalParameter("PAGE_LABEL", page.getPageLabel());
        putOptionalParameter("PAGE_INDEX", String.valueOf(page.getPageIndex()));
        putOptionalParameter("PAGE_NUMBER", String.valueOf(page.getPageNumber()));
        putOptionalParameter("PAGE_TITLE", ContentBundleLoader.selectLocalized(page.getTitles()));
        putOptionalParameter("PAGE_SECTION", ContentBundleLoader.selectLocalized(page.getSections()));
    }
}
