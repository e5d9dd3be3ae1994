/*
 * Builds a single-choice dialog of an issue's pageable contents and shares the one the reader
 * picks through the parent IssuePagerFragment. The parent's component fills the fields in
 * onAttach, so the dialog must be shown as a child of an IssuePagerFragment. onCreateDialog walks
 * the bundle index, keeps the pages and their labels in two parallel lists, and maps the chosen
 * index back to its page.
 */
package com.raltalor.purple.android.presenter.storytelling.pageshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.presenter.storytelling.IssueDataSource;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the reader choose which page of the issue to share; the current page is preselected.
 */
public class MultiPageShareDialogFragment extends DialogFragment {

    public static final String TAG = "MultiPageShareDialogFragment";

    public IssueDataSource dataSource;

    public SharingManager sharingManager;

    /**
     * requireParentFragment throws when there is no parent fragment, and a parent of another type
     * fails the cast.
     */
    @Override
    public void onAttach(Context context) {
        ((IssuePagerFragment) requireParentFragment()).getIssuePagerFragmentComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final IssuePagerFragment issuePagerFragment = (IssuePagerFragment) requireParentFragment();
        // pages and titles stay index-aligned, since each entry is added to both or to neither; a
        // clicked index therefore picks the matching page.
        final List<Content> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        for (Content content : dataSource.getContentBundle().getIndex().getContents()) {
            // Contents excluded from paging are left out of the choice.
            if (!content.isExcludeFromPaging()) {
                pages.add(content);
                final String title = content.getTitles() != null ? ContentBundleLoader.selectLocalized(content.getTitles()) : null;
                // The label falls back from the localized title to the page label to the page
                // number; a page with no titles and no label, numbered 7, is listed as 7.
                titles.add(title != null ? title : content.getPageLabel() != null ? content.getPageLabel() : String.valueOf(content.getPageNumber()));
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.presenter_share_title)
                .setSingleChoiceItems(titles.toArray(new String[0]), pages.indexOf(issuePagerFragment.getCurrentContent()),
                        (dialog, which) -> {
                            // Sharing is handed to the parent fragment, and the dialog then
                            // closes.
                            issuePagerFragment.sharePage(pages.get(which));
                            dialog.dismiss();
                        })
                .create();
    }
}
