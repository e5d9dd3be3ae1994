/*
 * Shows a confirmation dialog for deleting one Bookmark. newInstance parcels the bookmark into the
 * fragment arguments, onCreate reads it back, and the injected IssueStore receives it when the
 * user confirms. The positive button's handler is replaced once the dialog is shown, so the dialog
 * stays open, locks its buttons, and closes only when the background deletion completes or fails.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteBookmarkDialogFragment extends AppBaseDialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(DeleteBookmarkDialogFragment.class);
    public static final String TAG = DeleteBookmarkDialogFragment.class.getSimpleName();
    private static final String ARG_BOOKMARK = "ARG_BOOKMARK";
    /**
     * Package-private so the members injector can assign it; it stays null until performInjection
     * runs.
     */
    IssueStore bookmarkManager;
    private Bookmark bookmark;

    public static DeleteBookmarkDialogFragment newInstance(Bookmark bookmark) {
        DeleteBookmarkDialogFragment deleteBookmarkDialogFragment = new DeleteBookmarkDialogFragment();
        Bundle bundle = new Bundle();
        // Putting the bookmark into the arguments Bundle lets it survive fragment recreation,
        // which a constructor argument would not.
        bundle.putParcelable(ARG_BOOKMARK, bookmark);
        deleteBookmarkDialogFragment.setArguments(bundle);
        return deleteBookmarkDialogFragment;
    }

    @Override
    protected void performInjection(PurpleActivityComponent purpleActivityComponent) {
        purpleActivityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read from the arguments on every creation, including after the system recreates the
        // fragment.
        this.bookmark = (Bookmark) requireArguments().getParcelable(ARG_BOOKMARK);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Both buttons get null listeners here, because AlertDialog would otherwise dismiss on any
        // button press; the real positive handling is attached after the dialog is shown.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme).setTitle(R.string.bookmarks_delete_title).setPositiveButton(R.string.bookmarks_delete_delete_button, null).setNegativeButton(R.string.bookmarks_delete_cancel_button, null).create();
        // The dialog's buttons can only be fetched once it is shown, so the listener is set from
        // here.
        alertDialog.setOnShowListener(di -> onShow(alertDialog, di));
        return alertDialog;
    }

    private void onShow(AlertDialog alertDialog, DialogInterface dialogInterface) {
        // Button -1 is the positive button; replacing its click listener stops AlertDialog from
        // dismissing on its own.
        alertDialog.getButton(-1).setOnClickListener(view -> onPositiveClick(alertDialog, dialogInterface, view));
    }

    private void onPositiveClick(AlertDialog alertDialog, DialogInterface dialogInterface, View view) {
        // Disabling cancel, the negative button (-2) and the pressed button stops a second delete
        // or an early close while the work runs.
        alertDialog.setCancelable(false);
        alertDialog.getButton(-2).setEnabled(false);
        view.setEnabled(false);
        // The deletion runs on the io scheduler. Success and error both return on the main thread
        // and dismiss the dialog, with the error path logging first.
        Completable.fromAction(this::deleteBookmark).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dialogInterface::dismiss, e -> logDeleteError(dialogInterface, e));
    }

    private void deleteBookmark() throws Exception {
        // containsIssue performs the delete, but its boolean result is dropped, so a bookmark that
        // was already gone still closes the dialog as a success.
        this.bookmarkManager.containsIssue(this.bookmark);
    }

    private static void logDeleteError(DialogInterface dialogInterface, Throwable th) throws Exception {
        // Only the message is logged, not the stack trace.
        LOG.warn("Could not delete bookmark: {}", th.getMessage());
        dialogInterface.dismiss();
    }
}
