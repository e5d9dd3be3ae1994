/*
 * Rx error consumer that logs each throwable through StoragePreference's logger with a deferred
 * message.
 */
package com.raltalor.purple.android.app.purple.settings

import io.reactivex.functions.Consumer

internal object ErrorLoggingConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        StoragePreference.logger.error(e, ErrorMessageProvider(e))
    }
}
