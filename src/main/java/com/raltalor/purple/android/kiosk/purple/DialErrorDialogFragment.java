/*
 * Builds the modal alert that tells the user a dial attempt failed. It has a title, a fixed
 * message and one OK button. The OK button has no listener, so tapping it only closes the dialog,
 * as an AlertDialog button does by default.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class DialErrorDialogFragment extends InjectableKioskDialogFragment {

    /**
     * A tag derived from the class name, for adding this dialog to a fragment manager and finding
     * it again.
     */
    public static final String TAG = DialErrorDialogFragment.class.getSimpleName();

    public static DialErrorDialogFragment newInstance() {
        return new DialErrorDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
            .setTitle(R.string.hint)
            .setMessage(R.string.dialog_dial_error_message)
            .setPositiveButton(R.string.ok, null)
            .create();
    }

    /**
     * Left empty because the dialog needs no injected dependencies.
     */
    @Override
    protected void injectComponent(final PurpleKioskContextActivityComponent component) {
    }
}
