/*
 * Event that holds the Issue of a clicked article cell; ChannelArticleViewHolder.onClick posts it
 * on the EventBus.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

public class IssueClickEvent {

    private final Issue issue;

    public IssueClickEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return this.issue;
    }
}
