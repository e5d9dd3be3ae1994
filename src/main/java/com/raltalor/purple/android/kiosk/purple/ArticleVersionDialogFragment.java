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

    public ArticleVersionDialogFragment() {
        // This dialog does not need any injection.
        super(false);
    }

    @Override
    protected void injectComponent(KioskComponent component) {
        // no action
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme)
            .a(R.string.dialog_new_article_version_available_title)
            .b(R.string.dialog_new_article_version_available_message)
            .a(R.string.dialog_new_article_version_available_update, null)
            .b(R.string.dialog_new_article_version_available_view_old, (dialog, which) -> onCancelClicked(dialog, which))
            .b();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
