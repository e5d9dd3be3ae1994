/*
 * Holds a NotEnoughFreeSpaceException so FragmentTransactions can later build a
 * NotEnoughSpaceErrorDialogFragment from it through get().
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException

internal class NotEnoughSpaceDialogFactory(private val exception: NotEnoughFreeSpaceException) : FragmentTransactions.FragmentFactory {
    override fun get(): c? {
        return createNotEnoughSpaceDialog()
    }

    fun createNotEnoughSpaceDialog(): NotEnoughSpaceErrorDialogFragment {
        // This factory always passes false as the second newInstance argument.
        return NotEnoughSpaceErrorDialogFragment.newInstance(exception, false)
    }
}
