/*
 * Renders an issue search hit by handing the issue to the row's own view, which must be a
 * KioskIssueInfoView, in search display mode together with the hosting fragment.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.kiosk.purple.IssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;

public final class IssueSearchResultViewHolder extends DisplayableSearchResultHolder<IssueSearchResult> {

    private final Fragment parentFragment;
    private final KioskIssueInfoView kioskIssueInfoView;

    public IssueSearchResultViewHolder(View view, Fragment parentFragment) {
        super(view);
        this.parentFragment = parentFragment;
        // The cast throws ClassCastException if the inflated row view is some other type.
        kioskIssueInfoView = (KioskIssueInfoView) view;
    }

    @Override
    public void display(IssueSearchResult result) {
        KioskIssueInfoView kioskIssueInfoView = this.kioskIssueInfoView;
        Issue issue = result.getIssue();
        kioskIssueInfoView.displayIssue((BaseIssue) issue, parentFragment, IssueInfoView.DisplayMode.SEARCH);
    }

    @Override
    public void recycle() {
        // Delegates cleanup to the issue view, since this holder keeps no item state of its own.
        kioskIssueInfoView.recycle();
    }
}
