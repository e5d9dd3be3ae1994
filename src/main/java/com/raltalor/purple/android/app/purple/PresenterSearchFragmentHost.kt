package com.raltalor.purple.android.app.purple

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

/**
 * A parent of the kiosk search inside the reader: the search is filtered to its current issue, and it opens a found
 * page of that issue itself.
 */
interface PresenterSearchFragmentHost {

    /**
     * May return null when the host has no current issue.
     */
    fun getCurrentIssueId(): String?

    fun openIssuePage(issue: Issue, pageIndex: Int): Boolean
}
