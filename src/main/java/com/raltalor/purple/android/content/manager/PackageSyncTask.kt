/*
 * Migrates an old JSON package index file into the store's database. The file's "packages" object
 * is read first. For each content id, the first version whose state is "DOWNLOAD_COMPLETE" is
 * turned into a package and bundles by store.createPackage. File rows are then recorded for those
 * bundles, from what is found under that version's directory on storage, and the package is marked
 * COMPLETE. After that, for the same content id, every version directory that fails
 * DownloadCompleteCheck is deleted. run does all of this on the calling thread, and org.json
 * throws if an expected key is missing.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.PackageStore.Companion.logger
import com.raltalor.purple.android.content.manager.database.PackageFile
import com.raltalor.purple.android.content.manager.database.Storage
import org.json.JSONObject
import java.io.File

internal class PackageSyncTask(
    val store: PackageStore,
    private val file: File,
    private val storage: Storage
) : Runnable {

    override fun run() {
        val oldIndexContent = file.readText()
        val oldIndex = JSONObject(oldIndexContent).getJSONObject("packages")
        val contentIds = oldIndex.keys()
        contentIds.forEach { contentId ->
            val contentMetadata = oldIndex.getJSONObject(contentId)
            val versionsStates = contentMetadata.getJSONObject("versionStates")
            // Only one version per content id is migrated, the first completed one in key order.
            // If none is complete, nothing is inserted, but the cleanup below still runs.
            val version = versionsStates.keys()
                .asSequence()
                .firstOrNull { versionsStates.getString(it) == "DOWNLOAD_COMPLETE" }
            if (version != null) {
                val packageVersionsMetadata = contentMetadata.getJSONObject("packageVersions")
                val packageVersion = packageVersionsMetadata.getJSONObject(version)
                logger.debug(MigrateObjectMessage(packageVersion))
                val storageName = storage.id
                val (pkg, bundles) = store.createPackage(storageName, packageVersion)
                logger.debug(AddingMessage(pkg))
                store.packageDao().insert(pkg)
                val tree = File(storage.rootDirectory, pkg.id)
                val packageDir = File(tree, pkg.version.toString())
                PackageFilesKt.getAssets(bundles).forEach { bundle ->
                    val assetFile = File(packageDir, bundle.fileName)
                    // An asset counts as COMPLETE only if it exists and its length equals
                    // bundle.size. For example, a bundle of 1000 bytes with a 990-byte file on
                    // disk is recorded as MISSING.
                    val state = if (assetFile.exists() && assetFile.length() == bundle.size) {
                        FileState.COMPLETE
                    } else {
                        FileState.MISSING
                    }
                    store.bundleDao().insert(bundle)
                    store.fileDao().insert(PackageFile(bundle.id, bundle.fileName, bundle.size, state, 0))
                }
                PackageFilesKt.getPkars(bundles).forEach { pkar ->
                    logger.debug { "Adding $pkar" }
                    store.bundleDao().insert(pkar)
                    // Each regular file under packageDir that PackageMatchFilter accepts is stored
                    // under this pkar. Its path is kept relative to packageDir, and its size is
                    // its current length on disk.
                    packageDir.walk()
                        .filter { it.isFile }
                        .filter(PackageMatchFilter(pkar, this, packageDir))
                        .forEach { file ->
                            val relativeFile = file.relativeTo(packageDir)
                            logger.debug(CopyMessage(file, relativeFile, pkar, this, packageDir))
                            store.fileDao().insert(PackageFile(pkar.id, relativeFile.path, file.length(), FileState.COMPLETE, 0))
                        }
                }
                // Files that no known bundle claims and that PackageNameFilter does not exclude go
                // to the first pkar bundle. If there is no pkar bundle, those files get no rows.
                val uarBundle = PackageFilesKt.getPkars(bundles).firstOrNull()
                if (uarBundle != null) {
                    logger.debug(RemainingFilesMessage)
                    packageDir.walk()
                        .filter(RegularFileFilter)
                        .filterNot(KnownPackageFilter(packageDir, bundles))
                        .filterNot(PackageNameFilter)
                        .forEach { orphan ->
                            val relativeFile = orphan.relativeTo(packageDir)
                            logger.debug(CopyToPackageMessage(orphan, relativeFile, this, packageDir, uarBundle))
                            store.fileDao().insert(
                                PackageFile(uarBundle.id, relativeFile.path, orphan.length(), FileState.COMPLETE, 0)
                            )
                        }
                }
                // The package is marked COMPLETE only after all its bundle and file rows have been
                // inserted.
                store.packageDao().updateState(pkg.id, pkg.version, PackageInstallState.COMPLETE)
                logger.debug(PackageAddedMessage(pkg))
            }
            logger.info(DeleteOthersMessage(contentId))
            // cleanup old stuff
            versionsStates.keys()
                .asSequence()
                .filterNot(DownloadCompleteCheck(versionsStates))
                .forEach {
                    val state = versionsStates.getString(it)
                    val tree = File(storage.rootDirectory, contentId)
                    val dir = File(tree, it)
                    logger.info(DeleteVersionMessage(it, state, dir))
                    // A failed recursive delete is only logged, and the loop goes on with the next
                    // version.
                    val deleted = dir.deleteRecursively()
                    if (!deleted) {
                        logger.info { "Could not delete $dir" }
                    }
                }
        }
    }
}
