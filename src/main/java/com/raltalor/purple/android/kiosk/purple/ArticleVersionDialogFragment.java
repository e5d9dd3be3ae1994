/*
 * Shows a modal alert saying a newer article version exists, with an update button and a view-old
 * button. The fragment takes no arguments and skips injection, so it can be shown without any
 * kiosk component. The update button has no listener and only closes the dialog. The view-old
 * button cancels it instead, so cancel callbacks fire for that choice only.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

/**
 * Dialog presented to inform user about availability of newer article version.
 */
public class ArticleVersionDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = ArticleVersionDialogFragment.class.getSimpleName();

    public static ArticleVersionDialogFragment newInstance() {
        return new ArticleVersionDialogFragment();
    }

    /**
     * Passing false stops onAttach from looking up an activity component, so injectComponent below
     * is never called for this dialog.
     */
    public ArticleVersionDialogFragment() {
        // This dialog does not need any injection.
        super(false);
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        // no action
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
            .setTitle(R.string.dialog_new_article_version_available_title)
            .setMessage(R.string.dialog_new_article_version_available_message)
            .setPositiveButton(R.string.dialog_new_article_version_available_update, null)
            .setNegativeButton(R.string.dialog_new_article_version_available_view_old, (dialog, which) -> onCancelClicked(dialog, which))
            .create();
    }

    /**
     * Cancel, not dismiss, makes the dialog's cancel callbacks run, which tells the view-old
     * choice apart from the update button's plain close.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
