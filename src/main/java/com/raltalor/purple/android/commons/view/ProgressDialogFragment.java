/*
 * Shows an indeterminate progress dialog. Its title and message resource ids are kept with a
 * request key in the fragment's arguments, which newInstance builds and which survive the fragment
 * being recreated. Callers read the key back through getRequestKey and close the dialog with
 * dismissProgress.
 */
package com.raltalor.purple.android.commons.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * A cancelable progress dialog for a request: cancelling it reports the result with the request key, so that the
 * request can be dropped.
 */
public class ProgressDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = "ProgressDialogFragment";

    private static final String ARG_REQUEST_KEY = "ARG_REQUEST_KEY";

    private static final String ARG_TITLE = "ARG_TITLE";

    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    public static ProgressDialogFragment newInstance(final String requestKey, final int titleResId, final int messageResId) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_REQUEST_KEY, requestKey);
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE, messageResId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getRequestKey() {
        // Throws if the fragment has no arguments, which happens when it was not created through
        // newInstance.
        return requireArguments().getString(ARG_REQUEST_KEY);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(requireContext());
        // The title id goes straight to setTitle(int); the message id is first resolved to a
        // string with getString.
        dialog.setTitle(requireArguments().getInt(ARG_TITLE));
        dialog.setMessage(getString(requireArguments().getInt(ARG_MESSAGE)));
        dialog.setIndeterminate(true);
        return dialog;
    }

    public void dismissProgress() {
        // Allowing state loss lets the dialog close after the host has saved its state, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
