/*
 * Holds one page hit of a search response, read by Gson from the keys in its annotations. It is
 * linked back to the issue hit that holds it, so its display id nests under that issue's id.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.google.gson.annotations.SerializedName;

/**
 * A page of an issue the search found: its index, label, title and the text around the hit.
 */
public class IssuePageResult implements DisplayableSearchResult {

    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("pageLabel")
    private String pageLabel;

    @SerializedName("pageTitle")
    private String pageTitle;

    @SerializedName("excerpt")
    private String excerpt;

    /**
     * Transient, so Gson neither reads nor writes it. It stays null until setIssueSearchResult is
     * called.
     */
    private transient IssueSearchResult issueSearchResult;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public IssueSearchResult getIssueSearchResult() {
        return issueSearchResult;
    }

    public void setIssueSearchResult(final IssueSearchResult issueSearchResult) {
        this.issueSearchResult = issueSearchResult;
    }

    @Override
    public String getId() {
        // Needs setIssueSearchResult first, because it reads the parent's id. Example: issue id
        // "42" and page index 3 give "issue-42-page-3".
        return issueSearchResult.getId() + "-page-" + pageIndex;
    }
}
