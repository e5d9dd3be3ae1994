/*
 * Shows an alert saying a page failed to load, whose single OK button only dismisses it.
 * newInstance stores the failed URL in the arguments under "URL", so it survives recreation, and
 * getUrl reads it back. InAppBrowserFragment.onDialogResult uses it to step back past the blank
 * page.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class LoadFailedDialogFragment extends AppBaseDialogFragment {

    public static final String TAG = LoadFailedDialogFragment.class.getSimpleName();

    public static LoadFailedDialogFragment newInstance(String url) {
        final LoadFailedDialogFragment dialogFragment = new LoadFailedDialogFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(R.string.hint)
                .setMessage(R.string.inapp_browser_load_failed_error)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Nothing is injected here; the dialog needs no dependencies.
     */
    @Override
    protected void performInjection(PurpleActivityComponent appComponent) {

    }

    public String getUrl() {
        // Reads the same "URL" key written by newInstance; the arguments must have been set.
        return requireArguments().getString("URL");
    }
}
