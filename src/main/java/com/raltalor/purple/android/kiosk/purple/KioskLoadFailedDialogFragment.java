/*
 * Shows a dialog saying the kiosk could not be loaded. Retry closes it and asks the injected
 * KioskSyncManager to refresh. Cancel closes it and finishes the host activity, so the user cannot
 * stay in a kiosk that failed to load.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class KioskLoadFailedDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = KioskLoadFailedDialogFragment.class.getSimpleName();

    /**
     * Set by component injection before any button can be pressed. It is package-visible so the
     * generated injector can assign it.
     */
    KioskSyncManager loader;

    public static KioskLoadFailedDialogFragment newInstance() {
        return new KioskLoadFailedDialogFragment();
    }

    @Override
    protected void injectComponent(final PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme);
        builder.setMessage(R.string.kiosk_load_failed)
            .setPositiveButton(R.string.retry, this::onRetry)
            .setNegativeButton(R.string.cancel, this::onCancel2);
        return builder.create();
    }

    private void onRetry(final DialogInterface dialog, int which) {
        dismiss(); // removed before the retry can fail again and show this dialog anew
        loader.refresh();
    }

    private void onCancel2(final DialogInterface dialog, int which) {
        // The activity is finished after the dialog is dismissed, so leaving the kiosk is the only
        // result of cancelling.
        dialog.dismiss();
        requireActivity().finish();
    }
}
