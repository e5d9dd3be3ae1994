/*
 * Shows a fixed logout alert with a title, a message, an OK button that only dismisses it and a
 * cancel button that cancels the dialog. newInstance attaches an empty argument bundle, and the
 * fragment needs no injected dependencies.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;

public class LogoutDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = LogoutDialogFragment.class.getSimpleName();

    public static LogoutDialogFragment newInstance() {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    public LogoutDialogFragment() {
    }

    @Override
    protected void injectComponent(final PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme) //
                .setTitle(R.string.entitlement_logout_dialog_title) //
                .setMessage(R.string.entitlement_logout_dialog_message) //
                .setPositiveButton(R.string.entitlement_logout_dialog_ok, null) //
                .setNegativeButton(R.string.entitlement_logout_dialog_cancel, //
                        LogoutDialogFragment::onCancelClicked) //
                .create();
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int which) {
        // cancel() rather than dismiss() also runs the dialog's cancel handling, so cancel
        // listeners can tell this choice apart from OK.
        dialogInterface.cancel();
    }
}
