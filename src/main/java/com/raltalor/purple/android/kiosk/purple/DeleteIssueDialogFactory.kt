/*
 * Gives FragmentTransactions a DeleteIssueDialogFragment for the issue fixed at construction;
 * get() only delegates to createDeleteIssueDialog, which passes that issue to newInstance.
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

internal class DeleteIssueDialogFactory(private val issue: Issue) : FragmentTransactions.FragmentFactory {

    override fun get(): c? {
        return createDeleteIssueDialog()
    }

    fun createDeleteIssueDialog(): DeleteIssueDialogFragment {
        return DeleteIssueDialogFragment.newInstance(issue)
    }
}
