package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

/**
 * Dialog that will be shown if a kiosk issue cannot be found.
 */
public class KioskNotFoundDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = KioskNotFoundDialogFragment.class.getSimpleName();

    KioskSyncManager kioskUpdater;

    /**
     * Creates a new instance of {@link KioskNotFoundDialogFragment}.
     *
     * @return the new {@link KioskNotFoundDialogFragment}
     */
    public static KioskNotFoundDialogFragment newInstance() {
        KioskNotFoundDialogFragment instance = new KioskNotFoundDialogFragment();
        instance.g(new Bundle());
        return instance;
    }

    @Override
    protected void injectComponent(KioskComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme)
                .a(R.string.kiosk_issue_not_found_title)
                .b(R.string.kiosk_issue_not_found_message)
                .a(R.string.update_kiosk, this::onUpdateClicked)
                .b(R.string.cancel, null)
                .b();
    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        kioskUpdater.refresh();
    }
}
