package com.raltalor.purple.android.content.manager

/** Download priority and metadata flag of a package file (implemented by [PackageBundleFileInfoProvider]). */
interface PackageFileInfoProvider {
    /**
     * Stored with each PackageFile when its bundle is indexed.
     */
    fun getPriority(fileName: String): Int

    fun isMetadataFile(fileName: String): Boolean
}
