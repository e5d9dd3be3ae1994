package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppResources;

public class SubscriptionCodeInvalidDialogFragment extends KioskBaseDialogFragment {
    public static final String TAG = SubscriptionCodeInvalidDialogFragment.class.getSimpleName();

    public static SubscriptionCodeInvalidDialogFragment newInstance() {
        return new SubscriptionCodeInvalidDialogFragment();
    }

    // Nothing to inject.
    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(t(), AppResources.StyleResources.AlertDialogFragmentTheme);
        builder.a(AppResources.StringIds.dialog_subscription_code_invalid_title).b(AppResources.StringIds.dialog_subscription_code_invalid_message).a(android.R.string.ok, null);
        return builder.b();
    }
}
