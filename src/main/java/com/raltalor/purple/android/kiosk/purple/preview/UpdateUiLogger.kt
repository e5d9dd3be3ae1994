/*
 * Holds a preview state and renders it as an "updateUi -> state" log line only when invoked.
 */
package com.raltalor.purple.android.kiosk.purple.preview

internal class UpdateUiLogger(private val uiState: KioskIssuePreviewViewModel.PreviewState) : () -> String {

    override fun invoke(): String {
        return getLogMessage()
    }

    fun getLogMessage(): String {
        return "updateUi -> $uiState"
    }
}
