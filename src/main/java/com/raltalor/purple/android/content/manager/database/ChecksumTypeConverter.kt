/*
 * Writes ChecksumType as its upper-case enum name and reads stored text back by matching names
 * without regard to case.
 */
package com.raltalor.purple.android.content.manager.database

import java.util.Locale

internal class ChecksumTypeConverter {
    fun fromChecksumType(checksumType: ChecksumType): String {
        return checksumType.name.toUpperCase(Locale.ROOT)
    }

    fun toChecksumType(value: String?): ChecksumType {
        ChecksumType.values().forEach {
            if (it.name.equals(value, ignoreCase = true)) {
                return it
            }
        }
        // Null or unmatched text falls back to NONE instead of throwing.
        return ChecksumType.NONE
    }
}
