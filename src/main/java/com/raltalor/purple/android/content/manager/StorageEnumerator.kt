package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Single

/** Finds the storage locations of the device (implemented by [AndroidStorageEnumerator]). */
interface StorageEnumerator {
    /**
     * Each subscriber gets exactly one list or an error.
     */
    fun enumerateStorages(): Single<List<Storage>>
}
