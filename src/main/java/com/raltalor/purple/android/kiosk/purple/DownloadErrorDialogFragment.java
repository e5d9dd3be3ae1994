package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

/**
 * Tells that an issue's download failed for an unknown reason (also named UnknownDownloadErrorDialogFragment).
 */
public class DownloadErrorDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = DownloadErrorDialogFragment.class.getSimpleName();

    /**
     * The false goes to InjectableKioskDialogFragment, to match the empty injectComponent below.
     */
    public DownloadErrorDialogFragment() {
        super(false);
    }

    /**
     * Nothing to inject: the dialog uses only a title and an OK button.
     */
    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK only dismisses the dialog; it offers no retry.
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.download_failed)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
