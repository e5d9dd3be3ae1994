/*
 * Reads the files of one package from its folder on disk. Each call looks up the package and its
 * storage in the database again, so reads follow a package that was moved or updated. Each call
 * also throws FileNotFoundException when either the package or its storage is not registered.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.ContentProvider
import com.raltalor.purple.android.content.PackageDownloader
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.PackageFilesKt
import org.apache.commons.io.filefilter.IOFileFilter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/** The files of a package's registered version, read from its folder on its storage. */
class DefaultContentProvider(
    private val contentManager: AndroidContentManager,
    private val downloaderProvider: () -> PackageDownloader?,
    private val database: ContentDatabase,
    private val contentId: String
) : ContentProvider {

    private fun folder(): File {
        val contentPackage = database.packageDao().findById(contentId) ?: throw FileNotFoundException("No package $contentId")
        val storage = database.storageDao().findById(contentPackage.storageId) ?: throw FileNotFoundException("No storage for $contentId")
        return PackageFilesKt.getPathForContentPackageVersion(storage, contentPackage)
    }

    override fun listFiles(filter: IOFileFilter): Array<String> {
        val folder = folder()
        // Walks the folder recursively and returns paths relative to it, such as pages/1.html.
        return folder.walkTopDown().filter { it.isFile && filter.accept(it) }.map { it.relativeTo(folder).path }.toList().toTypedArray()
    }

    override fun openStream(path: String): InputStream = FileInputStream(resolvePath(path))

    /**
     * A missing file gives false, but an unregistered package or storage makes this throw.
     */
    override fun exists(path: String): Boolean = File(folder(), path).isFile

    override fun resolvePath(path: String): String {
        val file = File(folder(), path)
        // Directories count as missing; the checked path is returned as a string.
        if (!file.isFile) throw FileNotFoundException(file.path)
        return file.path
    }
}
