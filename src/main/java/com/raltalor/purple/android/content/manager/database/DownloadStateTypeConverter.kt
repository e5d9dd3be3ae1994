/*
 * Stores DownloadState as its upper-case enum name and parses it back with a case-insensitive name
 * match, so "idle" and "IDLE" read the same.
 */
package com.raltalor.purple.android.content.manager.database

import com.raltalor.purple.android.content.DownloadState
import java.util.Locale

internal class DownloadStateTypeConverter {
    fun fromDownloadState(checksumType: DownloadState): String {
        return checksumType.name.toUpperCase(Locale.ROOT)
    }

    fun toDownloadState(value: String?): DownloadState {
        DownloadState.values().forEach {
            if (it.name.equals(value, ignoreCase = true)) {
                return it
            }
        }
        // Null or unrecognised stored text yields IDLE rather than an exception.
        return DownloadState.IDLE
    }
}
