package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

/**
 * Asks before an issue's downloaded content is deleted (the issue cell's delete button).
 */
public class DeleteIssueDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = DeleteIssueDialogFragment.class.getSimpleName();

    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    KioskSyncManager kioskSyncManager;

    /**
     * Only the issue's id goes into the arguments, so the dialog can be recreated from them. The
     * issue itself is looked up again when the user confirms.
     */
    public static DeleteIssueDialogFragment newInstance(Issue issue) {
        DeleteIssueDialogFragment fragment = new DeleteIssueDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_ID, issue.getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.dialog_delete_issue_title)
                .setPositiveButton(R.string.dialog_delete_issue_delete, this::onDelete)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Confirming looks the issue up by id and then deletes both its content and its preview. A
     * failed lookup or delete is only logged; the user gets no message.
     */
    private void onDelete(DialogInterface dialog, int which) {
        kioskSyncManager.getIssueById(requireArguments().getString(ARG_ISSUE_ID))
                .flatMapCompletable(kioskSyncManager::deleteIssueAndPreview)
                .subscribe(() -> {
                }, throwable -> Log.e(TAG, "Failed to delete issue", throwable));
    }
}
