/*
 * Builds an alert saying the device is unsuitable. Its OK button finishes the host activity, so
 * the user cannot continue. SplashActivity shows it non-cancelable from onStart when the config
 * reports the device unsupported.
 */
package com.raltalor.purple.android.app.purple.splash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

public class UnsuitableAndroidDialog extends AppBaseDialogFragment {

    public static final String TAG = UnsuitableAndroidDialog.class.getSimpleName();

    public static UnsuitableAndroidDialog newInstance() {
        UnsuitableAndroidDialog fragment = new UnsuitableAndroidDialog();
        // Set to an empty Bundle, so getArguments returns a Bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        // not injected class
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);
        builder.setMessage(getString(R.string.app_unsuitable_android));
        builder.setPositiveButton(android.R.string.ok, this::onOkClicked);
        return builder.create();
    }

    private void onOkClicked(DialogInterface dialogInterface, int i) {
        // getActivity is the host; finishing it ends the splash, since the dialog's owner is that
        // activity.
        getActivity().finish();
    }
}
