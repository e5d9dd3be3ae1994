package com.raltalor.purple.android.commons

import androidx.fragment.app.DialogFragment

/**
 * A fragment that learns how a dialog fragment it showed was dismissed.
 */
interface OnDialogFragmentListener {

    fun onDialogFragmentDismiss(fragment: DialogFragment, resultCode: Int)
}
