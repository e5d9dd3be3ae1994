/*
 * Shows a fixed alert with the duplicate-subscription-code title and message and one OK button. It
 * takes no arguments, so newInstance() and a recreation by the system build the same dialog.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class SubscriptionCodeDuplicateDialogFragment extends InjectableKioskDialogFragment {
    public static final String TAG = SubscriptionCodeDuplicateDialogFragment.class.getSimpleName();

    public static SubscriptionCodeDuplicateDialogFragment newInstance() {
        return new SubscriptionCodeDuplicateDialogFragment();
    }

    // Nothing to inject.
    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button means OK only dismisses the dialog; nothing is
        // reported back to the caller.
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.dialog_subscription_code_duplicate_title)
                .setMessage(R.string.dialog_subscription_code_duplicate_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
