/*
 * Lets FragmentTransactions build a KioskAccessDeniedDialogFragment for one issue by calling
 * get(), which only delegates to createAccessDeniedDialog.
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

/**
 * Both flags go to newInstance unchanged and in this order, after the issue; this factory reads
 * neither.
 */
internal class AccessDeniedDialogFactory(
    private val issue: Issue,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean
) : FragmentTransactions.FragmentFactory {

    override fun get(): c? {
        return createAccessDeniedDialog()
    }

    fun createAccessDeniedDialog(): KioskAccessDeniedDialogFragment {
        return KioskAccessDeniedDialogFragment.newInstance(issue, firstFlag, secondFlag)
    }
}
