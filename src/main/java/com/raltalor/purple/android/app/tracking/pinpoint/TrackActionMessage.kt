/*
 * Formats the event and config passed to trackAction into one bracketed log text.
 */
package com.raltalor.purple.android.app.tracking.pinpoint

import com.raltalor.purple.android.app.tracking.EventConfig
import com.raltalor.purple.android.app.tracking.event.ParameterizedEvent

internal class TrackActionMessage(
    private val trackingEvent: ParameterizedEvent?,
    private val trackingConfig: EventConfig?
) : () -> String {
    override fun invoke(): String {

        // Null arguments are printed as the word null rather than causing a failure.
        return "trackAction[trackingEvent=$trackingEvent, trackingConfig=$trackingConfig]"

    }
}
