package com.raltalor.purple.android.app.purple.settings

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * A storage with its figures for the settings: free and total space, the number and size of the app's issues on it
 * ([usedSpace]) and whether it is available.
 */
data class StorageUsageInfo(
    val storage: Storage,
    val freeSpace: Long,
    val totalSpace: Long,
    val packageCount: Int,
    val usedSpace: Long,
    val isAvailable: Boolean
) {
    /** Space taken by the app's issues. */
    val appBytes: Long get() = usedSpace

    /** Space taken by everything else on the storage. */
    val dataBytes: Long get() = totalSpace - freeSpace - usedSpace

    /**
     * Total size of the storage. appBytes + dataBytes + freeSpace add up to it, e.g. 64 GB = 3 +
     * 41 + 20.
     */
    val totalBytes: Long get() = totalSpace
}
