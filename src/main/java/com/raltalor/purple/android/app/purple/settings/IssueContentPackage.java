package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

/**
 * A package on a storage that the settings manage (move, delete, usage), with the kiosk issue it holds.
 */
public final class IssueContentPackage {
    private final BaseIssue issue;
    private final ContentPackage contentPackage;

    /**
     * Pairs a kiosk issue with the stored package that holds it.
     */
    public IssueContentPackage(BaseIssue issue, ContentPackage contentPackage) {
        this.issue = issue;
        this.contentPackage = contentPackage;
    }

    public BaseIssue getIssue() {
        return issue;
    }

    /**
     * The deletion dialog passes this package to removeContentPackage.
     */
    public ContentPackage getContentPackage() {
        return contentPackage;
    }
}
