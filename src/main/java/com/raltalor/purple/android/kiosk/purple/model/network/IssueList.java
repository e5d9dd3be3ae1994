/*
 * Gson-mapped holder for the "issues" array as IssueSearchResult entries; it starts empty and is
 * exposed only as a read-only view.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueList {

    @SerializedName("issues")
    private List<IssueSearchResult> issues = new ArrayList<>();

    public List<IssueSearchResult> getIssues() {
        return Collections.unmodifiableList(issues);
    }
}
