package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.InjectableKioskDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskComponent;

public class LogoutDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = LogoutDialogFragment.class.getSimpleName();

    public static LogoutDialogFragment newInstance() {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle arguments = new Bundle();
        fragment.g(arguments);
        return fragment;
    }

    public LogoutDialogFragment() {
    }

    @Override
    protected void injectComponent(final KioskComponent component) {
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme) //
                .a(R.string.entitlement_logout_dialog_title) //
                .b(R.string.entitlement_logout_dialog_message) //
                .a(R.string.entitlement_logout_dialog_ok, null) //
                .b(R.string.entitlement_logout_dialog_cancel, //
                        LogoutDialogFragment::onCancelClicked) //
                .b();
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
