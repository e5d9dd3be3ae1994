/*
 * Builds a plain alert telling the user this is a test build, with an OK button that has no
 * listener of its own. It takes no arguments. SplashActivity shows it non-cancelable and resumes
 * the initialization check when onDialogResult receives it.
 */
package com.raltalor.purple.android.app.purple.splash;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

public class TestAppDialog extends AppBaseDialogFragment {

    public static final String TAG = TestAppDialog.class.getSimpleName();

    public static TestAppDialog newInstance() {
        return new TestAppDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);
        builder.setMessage(R.string.test_app_message_android).setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        // not injected class
    }

}
