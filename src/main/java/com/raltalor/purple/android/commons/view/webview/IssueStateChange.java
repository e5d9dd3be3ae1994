package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.kiosk.IssueState;

/**
 * A change of the state of an issue's content, as reported to the storefront's issue state listeners.
 */
public final class IssueStateChange {

    private final String contentId;

    private final IssueState issueState;

    /**
     * Both values are kept as given and may be null, since nothing checks them.
     */
    public IssueStateChange(final String contentId, final IssueState issueState) {
        this.contentId = contentId;
        this.issueState = issueState;
    }

    public String getContentId() {
        return contentId;
    }

    public IssueState getIssueState() {
        return issueState;
    }
}
