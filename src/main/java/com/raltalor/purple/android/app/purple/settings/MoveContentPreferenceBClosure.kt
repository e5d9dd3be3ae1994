package com.raltalor.purple.android.app.purple.settings

import android.widget.Spinner
import androidx.fragment.app.FragmentActivity

/**
 * Shows the move confirmation dialog if the destination storage has more free space than the
 * packages need, otherwise a dialog telling that there is not enough free space.
 */
internal class MoveContentPreferenceBClosure constructor(
    private val destinationStorage: StorageUsageInfo,
    private val sourceStorage: StorageUsageInfo,
    private val spinner: Spinner,
    private val listener: ConfirmMoveClickListener,
    private val activity: FragmentActivity,
) : (List<Pair<IssueContentPackage, Long>>) -> Unit {

    override fun invoke(packagesWithSize: List<Pair<IssueContentPackage, Long>>) {
        showSizeWarning(packagesWithSize)
    }

    private fun showSizeWarning(packagesWithSize: List<Pair<IssueContentPackage, Long>>) {
        // Totals the package sizes, and an empty list gives 0.
        val size = packagesWithSize.asSequence().map { it.second }.sum()
        // Free space must strictly exceed the total. For example, 500 free with 500 needed shows
        // the not-enough dialog.
        if (destinationStorage.freeSpace > size) {
            MoveContentDialogFragment.newInstance(
                sourceStorage.storage,
                destinationStorage.storage,
            )
                .show(activity.supportFragmentManager, MoveContentDialogFragment.TAG)
        } else {
            MoveContentNotEnoughFreeSpaceDialogFragment.newInstance()
                .show(activity.supportFragmentManager, MoveContentNotEnoughFreeSpaceDialogFragment.TAG)
        }
    }
}
