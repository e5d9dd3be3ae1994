/*
 * Builds the alert telling the user the device is offline. It has a title, a message and an OK
 * button that only closes it, since no listener is set. It injects nothing.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class OfflineDialogFragment extends InjectableKioskDialogFragment {

    /**
     * A tag derived from the class name, used when adding or looking up this dialog in a fragment
     * manager.
     */
    public static final String TAG = OfflineDialogFragment.class.getSimpleName();

    public static OfflineDialogFragment newInstance() {
        return new OfflineDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme)
            .setTitle(R.string.dialog_offline_title)
            .setMessage(R.string.dialog_offline_message)
            .setPositiveButton(R.string.ok, null)
            .create();
    }

    @Override
    protected void injectComponent(final PurpleKioskContextActivityComponent component) {
    }
}
