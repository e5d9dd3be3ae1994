/*
 * Acts as an error callback for a dialog fragment's dismissal. It passes each throwable, with a
 * message naming the fragment, to error on KioskSearchFragment.logger.
 */
package com.raltalor.purple.android.kiosk.purple.factory

import androidx.fragment.app.DialogFragment

internal class DialogDismissErrorHandler(private val fragment: DialogFragment) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = handleError(throwable)

    private fun handleError(throwable: Throwable) {
        KioskSearchFragment.logger.error(throwable) { "Could not handle dialog fragment $fragment  dismiss with code \$ resultCode" }
    }
}
