/*
 * Singleton factory with no state; each get() call delegates to createUnknownDownloadErrorDialog,
 * which takes its fragment from UnknownDownloadErrorDialogFragment.newInstance.
 */
package com.raltalor.purple.android.kiosk.purple

import androidx.fragment.app.c
import com.raltalor.purple.android.commons.util.FragmentTransactions

internal object UnknownDownloadErrorDialogFactory : FragmentTransactions.FragmentFactory {
    override fun get(): c? {
        return createUnknownDownloadErrorDialog()
    }

    fun createUnknownDownloadErrorDialog(): UnknownDownloadErrorDialogFragment {
        return UnknownDownloadErrorDialogFragment.newInstance()
    }
}
