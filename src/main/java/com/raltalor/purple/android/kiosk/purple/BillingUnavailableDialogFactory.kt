/*
 * Stateless singleton factory whose get() hands FragmentTransactions whatever
 * BillingUnavailableDialogFragment.newInstance returns, through createBillingUnavailableDialog.
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions

internal object BillingUnavailableDialogFactory : FragmentTransactions.FragmentFactory {
    override fun get(): c? {
        return createBillingUnavailableDialog()
    }

    fun createBillingUnavailableDialog(): BillingUnavailableDialogFragment = BillingUnavailableDialogFragment.newInstance()
}
