/*
 * Shows a plain alert saying a subscription code is invalid, with a single OK button. The fragment
 * has no injected dependencies, so injectComponent does nothing. newInstance creates it without
 * arguments, since the dialog reads none.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class SubscriptionCodeInvalidDialogFragment extends InjectableKioskDialogFragment {
    public static final String TAG = SubscriptionCodeInvalidDialogFragment.class.getSimpleName();

    public static SubscriptionCodeInvalidDialogFragment newInstance() {
        return new SubscriptionCodeInvalidDialogFragment();
    }

    // Nothing to inject.
    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds with the activity as context and applies the AlertDialogFragmentTheme style to
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme);
        // A null listener on the OK button means pressing it only dismisses the dialog.
        builder.setTitle(R.string.dialog_subscription_code_invalid_title).setMessage(R.string.dialog_subscription_code_invalid_message).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
