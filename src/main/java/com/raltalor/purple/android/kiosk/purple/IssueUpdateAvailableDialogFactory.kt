/*
 * Produces an IssueUpdateDialogFragment for the issue given at construction whenever
 * FragmentTransactions calls get().
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.DialogFragment
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

internal class IssueUpdateAvailableDialogFactory(private val issue: Issue) : FragmentTransactions.FragmentFactory {

    /**
     * Typed as DialogFragment, so IssueUpdateDialogFragment must be a DialogFragment subtype for
     * this to compile.
     */
    override fun get(): DialogFragment? {
        return createIssueUpdateAvailableDialog()
    }

    fun createIssueUpdateAvailableDialog(): IssueUpdateDialogFragment {
        return IssueUpdateDialogFragment.newInstance(issue)
    }
}
