/*
 * Shows an alert dialog with a title and message taken from resources. Its positive button closes
 * the dialog and calls refresh on an injected KioskSyncManager, while its negative button only
 * closes it. The manager reaches the field through injectComponent, which hands this fragment to
 * the activity component.
 */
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

    /**
     * Package-private so injection code in the same package can assign it, and it must be set
     * before the update button is pressed.
     */
    KioskSyncManager kioskUpdater;

    /**
     * Creates a new instance of {@link KioskNotFoundDialogFragment}.
     *
     * @return the new {@link KioskNotFoundDialogFragment}
     */
    public static KioskNotFoundDialogFragment newInstance() {
        KioskNotFoundDialogFragment instance = new KioskNotFoundDialogFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached to an activity.
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.kiosk_issue_not_found_title)
                .setMessage(R.string.kiosk_issue_not_found_message)
                .setPositiveButton(R.string.update_kiosk, this::onUpdateClicked)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        kioskUpdater.refresh();
    }
}
