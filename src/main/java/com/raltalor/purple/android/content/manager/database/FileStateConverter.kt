/*
 * Writes FileState as its upper-case enum name and turns stored text back into a FileState by a
 * case-insensitive name match.
 */
package com.raltalor.purple.android.content.manager.database

import com.raltalor.purple.android.content.FileState
import java.util.Locale

internal class FileStateConverter {
    fun fromContentPackageState(fileState: FileState): String {
        return fileState.name.toUpperCase(Locale.ROOT)
    }

    fun toContentPackageState(value: String?): FileState {
        FileState.values().forEach {
            if (it.name.equals(value, ignoreCase = true)) {
                return it
            }
        }
        // Anything unmatched, including null, is read as MISSING.
        return FileState.MISSING
    }
}
