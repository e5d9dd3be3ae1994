/*
 * Handles RxJava errors by logging each throwable and its message text through the Pinpoint
 * tracking service's logger.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        PinpointTrackingService.logger.error(error, ThrowableErrorMessage(error))
    }
}
