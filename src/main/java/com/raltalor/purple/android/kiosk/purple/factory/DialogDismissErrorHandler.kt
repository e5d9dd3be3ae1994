package com.raltalor.purple.android.kiosk.purple.factory

import androidx.fragment.app.c

internal class DialogDismissErrorHandler(private val fragment: c) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = handleError(throwable)

    private fun handleError(throwable: Throwable) {
        KioskSearchFragment.logger().a(throwable) { "Could not handle dialog fragment $fragment  dismiss with code \$ resultCode" }
    }
}
