package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteBookmarkDialogFragment extends AppBaseDialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(DeleteBookmarkDialogFragment.class);
    public static final String TAG = DeleteBookmarkDialogFragment.class.getSimpleName();
    private static final String ARG_BOOKMARK = "ARG_BOOKMARK";
    IssueStore bookmarkManager;
    private Bookmark bookmark;

    public static DeleteBookmarkDialogFragment newInstance(Bookmark bookmark) {
        DeleteBookmarkDialogFragment deleteBookmarkDialogFragment = new DeleteBookmarkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_BOOKMARK, bookmark);
        deleteBookmarkDialogFragment.g(bundle);
        return deleteBookmarkDialogFragment;
    }

    @Override
    protected void performInjection(PurpleActivityComponent purpleActivityComponent) {
        purpleActivityComponent.inject(this);
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        this.bookmark = (Bookmark) F_().getParcelable(ARG_BOOKMARK);
    }

    @Override
    public Dialog c(Bundle bundle) {
        androidx.appcompat.app.d alertDialog = new androidx.appcompat.app.d.a_2(t(), R.style.AlertDialogFragmentTheme).a(R.string.bookmarks_delete_title).a(R.string.bookmarks_delete_delete_button, null).b(R.string.bookmarks_delete_cancel_button, null).b();
        alertDialog.setOnShowListener(di -> onShow(alertDialog, di));
        return alertDialog;
    }

    private void onShow(androidx.appcompat.app.d alertDialog, DialogInterface dialogInterface) {
        alertDialog.a(-1).setOnClickListener(view -> onPositiveClick(alertDialog, dialogInterface, view));
    }

    private void onPositiveClick(androidx.appcompat.app.d alertDialog, DialogInterface dialogInterface, View view) {
        alertDialog.setCancelable(false);
        alertDialog.a(-2).setEnabled(false);
        view.setEnabled(false);
        io.reactivex.a_2.a(this::deleteBookmark).b(io.reactivex.i.a_2.b()).a(io.reactivex.a.b.a_2.a()).a(dialogInterface::dismiss, e -> logDeleteError(dialogInterface, e));
    }

    private void deleteBookmark() throws Exception {
        this.bookmarkManager.containsIssue(this.bookmark);
    }

    private static void logDeleteError(DialogInterface dialogInterface, Throwable th) throws Exception {
        LOG.warn("Could not delete bookmark: {}", th.getMessage());
        dialogInterface.dismiss();
    }
}
