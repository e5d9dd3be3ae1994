/*
 * Acts as an RxJava error consumer for search state updates. It passes each throwable, with a
 * message that includes its text, to a on KioskSearchFragment.logger().
 */
package com.raltalor.purple.android.kiosk.purple.factory

import io.reactivex.functions.Consumer

internal object SearchStateErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) = logError(throwable)

    private fun logError(e: Throwable) {
        KioskSearchFragment.logger().a(e) { "Error during search state update: ${e.message}" }
    }
}
