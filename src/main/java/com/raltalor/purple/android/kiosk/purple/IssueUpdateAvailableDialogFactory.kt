package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

internal class IssueUpdateAvailableDialogFactory(private val issue: Issue) : FragmentTransactions.FragmentFactory {

    override fun get(): c? {
        return createIssueUpdateAvailableDialog()
    }

    fun createIssueUpdateAvailableDialog(): IssueUpdateAvailableDialogFragment {
        return IssueUpdateAvailableDialogFragment.newInstance(issue)
    }
}
