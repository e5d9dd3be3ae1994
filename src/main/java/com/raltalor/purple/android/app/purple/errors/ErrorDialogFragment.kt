/*
 * Shows an error report in a dialog with one OK button. newInstance stores the report's name and
 * its throwable's text in the fragment arguments. onCreateDialog reads them back, so a fragment
 * the system recreates shows the same text.
 */
package com.raltalor.purple.android.app.purple.errors

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.app.errors.ErrorReporter
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment
import com.raltalor.purple.android.app.purple.PurpleActivityComponent
import com.raltalor.purple.android.app.purple.R

/**
 * Shows an error the preview app reported: what failed and why.
 */
class ErrorDialogFragment : AppBaseDialogFragment() {

    /**
     * requireArguments throws if the fragment was made without newInstance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
            .setTitle(requireArguments().getString(ARG_NAME))
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

    /**
     * Empty, because this dialog takes no injected dependencies.
     */
    override fun performInjection(component: PurpleActivityComponent) {
    }

    companion object {
        const val TAG = "ErrorDialogFragment"
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        fun newInstance(error: ErrorReporter.ErrorReport) = ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NAME, error.name)
                // For example, an IOException with message "disk full" gives "java.io.IOException:
                // disk full". A report with no throwable stores null, and the dialog then shows no
                // message.
                putString(ARG_MESSAGE, error.throwable?.toString())
            }
        }
    }
}
