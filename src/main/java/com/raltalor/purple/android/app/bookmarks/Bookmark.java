package com.raltalor.purple.android.app.bookmarks;

import android.os.Parcelable;

/**
 * A bookmark of a page of an issue.
 */
public interface Bookmark extends Parcelable {

    /**
     * Bookmark is Parcelable, so it can travel in bundles and intents, e.g. to showPage(Bookmark).
     */
    String getContentId();

    String getContentName();

    String getPublicationId();

    String getIssueId();

    String getPageId();

    String getTitle();

    String getSection();

    String getThumbnailPath();
}
