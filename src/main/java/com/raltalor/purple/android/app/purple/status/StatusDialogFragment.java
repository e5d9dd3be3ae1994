/*
 * Shows a retry dialog for the LOCALE_CHANGED, OFFLINE and UNKNOWN status codes. newInstance
 * stores only the code's ordinal in the arguments, onCreate turns it back into the enum, and
 * onCreateDialog picks the message from it. Retry reports result 1 to the host activity when that
 * activity implements DialogResultListener.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.commons.DialogResultListener;

/**
 * Fragment for an alert dialog showing a failed or outdated app status.
 *
 * An instance can be obtained by calling {@link #newInstance(AppGuardResponse)}.
 */
public class StatusDialogFragment extends AppBaseDialogFragment {

    /**
     * The fragment's tag.
     */
    public static final String TAG = StatusDialogFragment.class.getSimpleName();

    /**
     * Tag used to store the response code inside the arguments.
     */
    private static final String ARG_RESPONSE_CODE = "ARG_RESPONSE_CODE";

    /**
     * The {@link AppGuardResponseCode} that provides the information about how this dialog is created.
     */
    private AppGuardResponseCode code;

    /**
     * Creates a new {@link com.raltalor.purple.android.app.purple.status.StatusDialogFragment}.
     *
     * @param response the {@link AppGuardResponse}
     * @return a new instance.
     */
    public static StatusDialogFragment newInstance(AppGuardResponse response) {
        StatusDialogFragment fragment = new StatusDialogFragment();
        Bundle args = new Bundle();
        // Only the ordinal is stored, so the response and its code must be non-null. With the
        // current order, OFFLINE is stored as 4, and reordering the AppGuardResponseCode constants
        // would make a restored dialog map the stored number to a different code.
        args.putInt(ARG_RESPONSE_CODE, response.getCode().ordinal());
        fragment.setArguments(args);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indexes values() with the stored ordinal, so a number outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        code = AppGuardResponseCode.values()[getArguments().getInt(ARG_RESPONSE_CODE)];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);

        switch (code) {
            case LOCALE_CHANGED:
                builder.setMessage(R.string.app_status_locale_changed_android);
                showRetryButton(builder);
                break;
            case OFFLINE:
                builder.setMessage(R.string.app_status_offline_android);
                showRetryButton(builder);
                break;
            case UNKNOWN:
                builder.setMessage(R.string.app_status_request_failed_android);
                showRetryButton(builder);
                break;
            // These codes have no message in this dialog and make onCreateDialog throw, so callers
            // may pass only the three retry codes.
            case FORBIDDEN:
            case OK:
            case UPDATE_REQUIRED:
                throw new IllegalStateException();
            // No current constant reaches this branch. A newly added constant would get a dialog
            // with no message and no button.
            default:
                break;
        }

        return builder.create();
    }

    private void showRetryButton(androidx.appcompat.app.AlertDialog.Builder builder) {
        // Each of the three message branches uses this, so every dialog that is built has exactly
        // one Retry button.
        builder.setPositiveButton(R.string.retry, (dialog, which) -> onRetryClicked(dialog, which));
    }

    private void onRetryClicked(DialogInterface dialog, int which) {
        FragmentActivity activity = getActivity();
        // The retry result is only delivered when the host implements DialogResultListener. The
        // value 1 is the result code passed with this fragment.
        if (activity instanceof DialogResultListener) {
            ((DialogResultListener) activity).onDialogResult(this, 1);
            dialog.dismiss();
        }
    }

}
