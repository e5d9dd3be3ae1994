package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.PackageInstallState
import java.io.File

enum class StorageType { INTERNAL, EXTERNAL }

enum class ChecksumType { NONE, MD5, SHA1, SHA256 }

/** Table `storages`: a storage location; [path] is its `content` folder. */
data class Storage(val id: String, val path: String, val type: StorageType) : Parcelable {
    /**
     * Builds the File from the path without touching the disk.
     */
    val rootDirectory: File get() = File(path)

    /**
     * Read from the file system on every access; File.totalSpace is 0 when the path names no
     * partition.
     */
    val totalSpace: Long get() = rootDirectory.totalSpace

    // passed to the settings' move and delete dialogs as an argument
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match createFromParcel: id, path, then the type by name.
        dest.writeString(id)
        dest.writeString(path)
        dest.writeString(type.name)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Storage> {
        /**
         * A null string in the parcel throws here, and an unknown type name makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel) = Storage(source.readString()!!, source.readString()!!, StorageType.valueOf(source.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<Storage>(size)
    }
}

/** Table `packages`: one version of a package on a storage. */
data class ContentPackage(val id: String, val version: Int, val displayName: String?, val storageId: String, val state: PackageInstallState) {
    /**
     * This empty companion lets extension members be declared on ContentPackage itself.
     */
    companion object
}

/** Table `package_bundles`: a `.pkar` archive or a plain file of a package. */
data class PackageBundle(val id: String, val fileName: String, val size: Long, val packageId: String, val packageVersion: Int)

/** Table `package_files`: a file of a bundle, [path] relative to the package folder. */
data class PackageFile(
    val bundleId: String, val path: String, val size: Long, val state: FileState, val priority: Int,
    val metadataFile: Boolean = false, val checksum: String? = null, val checksumType: ChecksumType = ChecksumType.NONE
)

/** A row of `package_files` as the downloader reads it. */
data class PackageFileWithState(
    val bundleId: String, val path: String, val size: Long, val priority: Int, val checksum: String?,
    val checksumType: ChecksumType, val state: FileState, val metadataFile: Boolean
)

/** Table `package_downloads`: the download of one package version. */
data class PackageDownload(
    val packageId: String, val packageVersion: Int, val updatedAt: Long, val state: DownloadState,
    val allowDownloadOnMobile: Boolean, val paused: Boolean, val retryCount: Int, val progress: Int
)

data class PackageDownloadSummary(val packageId: String, val packageVersion: Int, val updatedAt: Long, val allowDownloadOnMobile: Boolean, val paused: Boolean)
