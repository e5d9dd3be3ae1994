package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException;

/**
 * Dialog that will be shown if there's not enough space for either download or extraction. The
 * different messages to show are determined via the {@link #duringInstall} flag that expects either
 * {@code true} for extraction or {@code false} for download.
 */
public class NotEnoughSpaceDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = NotEnoughSpaceDialogFragment.class.getSimpleName();

    /**
     * Argument keys are written in newInstance and read back in onCreate.
     */
    private static final String ARG_EXCEPTION = "ARG_EXCEPTION";

    private static final String ARG_DURING_INSTALL = "ARG_DURING_INSTALL";

    private NotEnoughFreeSpaceException exception;

    private boolean duringInstall;

    /**
     * Creates a new instance of {@link NotEnoughSpaceDialogFragment} using the passed
     * {@link NotEnoughFreeSpaceException} and {@code duringInstall} flag.
     *
     * @param exception     the exception carrying information about the free space
     * @param duringInstall {@code true} if dialog is shown during installation (extraction); {@code false}
     *                      if shown during download
     * @return the new {@link NotEnoughSpaceDialogFragment}
     */
    public static NotEnoughSpaceDialogFragment newInstance(NotEnoughFreeSpaceException exception, boolean duringInstall) {
        NotEnoughSpaceDialogFragment instance = new NotEnoughSpaceDialogFragment();
        Bundle arguments = new Bundle();
        // The values live in the arguments bundle rather than only in fields, so a recreated
        // fragment gets them again.
        arguments.putSerializable(ARG_EXCEPTION, exception);
        arguments.putBoolean(ARG_DURING_INSTALL, duringInstall);
        instance.setArguments(arguments);
        return instance;
    }

    public NotEnoughSpaceDialogFragment() {
        super(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalStateException without arguments, so create this only through newInstance.
        Bundle arguments = requireArguments();
        // Null if the key is absent; onCreateDialog dereferences it, so newInstance needs a
        // non-null exception.
        exception = (NotEnoughFreeSpaceException) arguments.getSerializable(ARG_EXCEPTION);
        // Defaults to false, which selects the download texts, when the key is absent.
        duringInstall = arguments.getBoolean(ARG_DURING_INSTALL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String requiredSpace = AndroidUtils.formatFileSize(exception.getRequiredSpace());
        String availableSpace = AndroidUtils.formatFileSize(exception.getAvailableSpace());
        // Required space is the first format argument and available space the second; both message
        // strings must take them in that order.
        String message = getString(
                duringInstall ? R.string.dialog_extraction_not_enough_space_message : R.string.dialog_download_not_enough_space_message_android,
                requiredSpace, availableSpace);
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
                .setTitle(duringInstall ? R.string.dialog_extraction_not_enough_space_title : R.string.dialog_download_not_enough_space_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * This dialog has nothing to inject.
     */
    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {

    }
}
