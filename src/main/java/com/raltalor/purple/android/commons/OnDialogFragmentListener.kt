package com.raltalor.purple.android.commons

import androidx.fragment.app.DialogFragment

/**
 * A fragment that learns how a dialog fragment it showed was dismissed: the dialog's result, under another name.
 */
interface OnDialogFragmentListener : DialogResultListener {

    fun onDialogFragmentDismiss(fragment: DialogFragment, resultCode: Int)

    /**
     * Implementers write only onDialogFragmentDismiss. The dialog's result is forwarded with the
     * same code.
     */
    override fun onDialogResult(dialog: DialogFragment, resCode: Int) = onDialogFragmentDismiss(dialog, resCode)
}
