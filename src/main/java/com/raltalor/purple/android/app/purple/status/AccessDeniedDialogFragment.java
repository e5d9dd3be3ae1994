/*
 * Shows a themed alert with the access-denied message and a single OK button, and pressing OK
 * dismisses the dialog and finishes the host activity. It needs no injected dependencies, so
 * performInjection does nothing.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;

/**
 * Fragment for an access denied dialog.
 *
 * An instance can be obtained by calling {@link #newInstance()}.
 */
public class AccessDeniedDialogFragment extends AppBaseDialogFragment {

    /**
     * The fragment's tag.
     */
    public static final String TAG = AccessDeniedDialogFragment.class.getSimpleName();

    /**
     * Creates a new {@link com.raltalor.purple.android.app.purple.status.AccessDeniedDialogFragment}.
     *
     * @return a new instance.
     */
    public static AccessDeniedDialogFragment newInstance() {
        return new AccessDeniedDialogFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performInjection(PurpleActivityComponent appComponent) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);

        // The lambda forwards the click to dismissAndFinish, and no other button is set, so OK is
        // the only action the dialog offers.
        builder.setMessage(R.string.app_access_denied_message).setPositiveButton(android.R.string.ok, (dialog, which) -> dismissAndFinish(dialog, which));

        return builder.create();
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Finishing the host activity closes the screen behind the dialog as well, not just the
        // dialog, so the user cannot carry on past a denied status.
        getActivity().finish();
    }

}
