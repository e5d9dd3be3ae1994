package com.raltalor.purple.android.commons;

import androidx.fragment.app.DialogFragment;

/**
 * Receives the results of {@link PurpleBaseDialogFragment}s.
 */
public interface DialogResultListener {

    /**
     * Invoked when the dialog was cancelled (result code 0) or dismissed (result code -1).
     *
     * @param dialog The dialog
     */
    void onDialogResult(DialogFragment dialog, int resCode);
}
