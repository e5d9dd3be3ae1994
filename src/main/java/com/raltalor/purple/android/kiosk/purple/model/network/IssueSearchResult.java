/*
 * Holds one issue hit of a search response as Gson reads it: the issue's id and its page hits. A
 * catalog issue is attached afterwards through setIssue, and Gson skips that field because it is
 * transient.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.google.gson.annotations.SerializedName;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue the search found (JSON {@code {"issueId": ..., "pages": [...]}}), with the catalog's issue set once read.
 */
public class IssueSearchResult implements DisplayableSearchResult {

    @SerializedName("issueId")
    private String issueId;

    /**
     * Starts as an empty list, so a response with no pages key still gives an empty list instead
     * of null.
     */
    @SerializedName("pages")
    private List<IssuePageResult> pages = new ArrayList<>();

    private transient Issue issue;

    public String getIssueId() {
        return issueId;
    }

    public List<IssuePageResult> getPages() {
        return pages;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    @Override
    public String getId() {
        return "issue-" + issueId;
    }
}
