/*
 * Tracking action PRESENTER_PAGE that describes a page view: content id and name, page id, alias,
 * label, index and number as strings, and a localized title and section; it builds on
 * PresenterTrackingAction, not on an event class.
 */
package com.raltalor.purple.android.presenter.storytelling.analytics.page;

import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.presenter.tracking.PresenterTrackingAction;

public class PageEvent extends PresenterTrackingAction {

    public PageEvent(String contentId, String contentName, Content page) {
        super("PRESENTER_PAGE");
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);
        // page must be non-null, since each page field is read from it.
        putOptionalParameter("PAGE_ID", page.getId());
        putOptionalParameter("PAGE_ALIAS", page.getAlias());
        putOptionalParameter("PAGE_LABEL", page.getPageLabel());
        putOptionalParameter("PAGE_INDEX", String.valueOf(page.getPageIndex()));
        putOptionalParameter("PAGE_NUMBER", String.valueOf(page.getPageNumber()));
        putOptionalParameter("PAGE_TITLE", ContentBundleLoader.selectLocalized(page.getTitles()));
        putOptionalParameter("PAGE_SECTION", ContentBundleLoader.selectLocalized(page.getSections()));
    }
}
