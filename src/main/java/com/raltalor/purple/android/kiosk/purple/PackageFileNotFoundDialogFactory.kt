/*
 * Singleton factory with no state; each get() call delegates to createPackageFileNotFoundDialog,
 * which takes its fragment from PackageFileNotFoundErrorDialogFragment.newInstance.
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions

internal object PackageFileNotFoundDialogFactory : FragmentTransactions.FragmentFactory {
    override fun get(): c? {
        return createPackageFileNotFoundDialog()
    }

    fun createPackageFileNotFoundDialog(): PackageFileNotFoundErrorDialogFragment {
        return PackageFileNotFoundErrorDialogFragment.newInstance()
    }
}
