/*
 * Immutable holder, set once in the constructor, of one issue's identity (issue id, content id and
 * name), its content bundle and the reader's feature switches. Most getters return a field
 * unchanged, but two combine flags. Sharing is on if either the share switch or the force switch
 * is on. The TOC button shows only when the TOC is enabled and its own disable switch is off. The
 * pager fragment reads it to build its options menu, tag tracking events and build share links.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

/**
 * What the pager of an issue shows: the issue's content and which of the reader's tools (TOC, share) are offered.
 */
public class IssueDataSource {

    private final String issueId;
    private final String contentId;
    private final String contentName;
    private final ContentBundle contentBundle;
    /**
     * The pager uses the first flag to decide whether bookmarking is offered at all. The second
     * decides whether that menu item shows as an icon or only in the overflow menu.
     */
    private final boolean bookmarksEnabled;
    private final boolean bookmarkIconEnabled;
    /**
     * Sharing flags work the same way; contentShareEnabled is read only through
     * isContentShareEnabled.
     */
    private final boolean contentShareEnabled;
    private final boolean contentShareIconEnabled;
    private final boolean multiplePageShareEnabled;
    private final boolean tocEnabled;
    /**
     * Turns the TOC button off even while the TOC itself is enabled.
     */
    private final boolean disableTocButton;
    private final TocStyle tocStyle;
    private final boolean tocPageLabelsEnabled;
    private final boolean preview;
    /**
     * Overrides contentShareEnabled in the share check only; the share icon and multi-page flags
     * still come from their own fields.
     */
    private final boolean forceContentSharingEnabled;

    public IssueDataSource(String issueId, String contentId, String contentName, ContentBundle contentBundle, boolean bookmarksEnabled,
                           boolean bookmarkIconEnabled, boolean contentShareEnabled, boolean contentShareIconEnabled,
                           boolean multiplePageShareEnabled, boolean tocEnabled, boolean disableTocButton, TocStyle tocStyle,
                           boolean tocPageLabelsEnabled, boolean preview, boolean forceContentSharingEnabled) {
        this.issueId = issueId;
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentBundle = contentBundle;
        this.bookmarksEnabled = bookmarksEnabled;
        this.bookmarkIconEnabled = bookmarkIconEnabled;
        this.contentShareEnabled = contentShareEnabled;
        this.contentShareIconEnabled = contentShareIconEnabled;
        this.multiplePageShareEnabled = multiplePageShareEnabled;
        this.tocEnabled = tocEnabled;
        this.disableTocButton = disableTocButton;
        this.tocStyle = tocStyle;
        this.tocPageLabelsEnabled = tocPageLabelsEnabled;
        this.preview = preview;
        this.forceContentSharingEnabled = forceContentSharingEnabled;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public ContentBundle getContentBundle() {
        return contentBundle;
    }

    /**
     * Whether a page can be shared: sharing is enabled for the app, or forced for this content.
     */
    public boolean isContentShareEnabled() {
        return contentShareEnabled || forceContentSharingEnabled;
    }

    public boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    public boolean isBookmarkIconEnabled() {
        return bookmarkIconEnabled;
    }

    public boolean isContentShareIconEnabled() {
        return contentShareIconEnabled;
    }

    public boolean isMultiplePageShareEnabled() {
        return multiplePageShareEnabled;
    }

    /**
     * Worked cases: tocEnabled true with disableTocButton false gives true, and any other pair
     * gives false.
     */
    public boolean isTocButtonEnabled() {
        return tocEnabled && !disableTocButton;
    }

    public boolean isTocPageLabelsEnabled() {
        return tocPageLabelsEnabled;
    }

    /**
     * The pager uses this flag to choose which TOC-opened tracking event to send.
     */
    public boolean isPreview() {
        return preview;
    }
}
