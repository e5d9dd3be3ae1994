/*
 * Persists StorageType as its upper-case enum name and reads it back ignoring case.
 */
package com.raltalor.purple.android.content.manager.database

import java.util.Locale

internal class StorageTypeConverter {
    fun fromStorageType(storageType: StorageType): String {
        return storageType.name.toUpperCase(Locale.ROOT)
    }

    fun toStorageType(value: String?): StorageType {
        StorageType.values().forEach {
            if (it.name.equals(value, ignoreCase = true)) {
                return it
            }
        }
        // Null or unknown stored text defaults to INTERNAL.
        return StorageType.INTERNAL
    }
}
