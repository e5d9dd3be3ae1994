/*
 * Converts PackageInstallState to its upper-case enum name and back; unlike the other converters
 * here, reading has no default value.
 */
package com.raltalor.purple.android.content.manager.database

import com.raltalor.purple.android.content.PackageInstallState
import java.util.Locale

internal class PackageInstallStateTypeConverter {

    fun fromPackageInstallState(checksumType: PackageInstallState): String {
        return checksumType.name.toUpperCase(Locale.ROOT)
    }

    // No fallback here: an unknown value throws NoSuchElementException.
    fun toPackageInstallState(value: String?): PackageInstallState {
        // Scans values in declaration order and returns the first case-insensitive name match; a
        // null value never matches.
        return PackageInstallState.values().first {
            it.name.equals(value, ignoreCase = true)
        }
    }
}
