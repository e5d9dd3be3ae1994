/*
 * Moves a list of content packages one at a time from the storage each currently uses into one
 * target storage, reporting progress through an RxJava emitter. For each package it copies the
 * version folder, points the package store at the new storage, then deletes the source copy; a
 * marker file beside the target folder exists during that window. MoveOperation values start at
 * zero done and rise by one per finished package. The stream ends with onComplete, or with onError
 * at the first failure.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.StorageDao;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import mu.KLogger;

final class MovePackagesSubscriber<T> implements ObservableOnSubscribe {
    final AndroidContentManager contentManager;
    final Storage storage;
    final List packages;

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        AndroidContentManager.ensureInitialized(this.contentManager);
        StorageDao packageBundleDao = this.contentManager.getContentDatabase$content_manager_release().storageDao();
        // The target is re-read from the database by id, so the moves use the stored record rather
        // than the passed instance; an unknown id throws.
        Storage toStorage = packageBundleDao.findById(this.storage.getId());
        if (toStorage == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        // blockingGet waits for the availability check on the subscribing thread; an unavailable
        // target throws at the end without emitting anything.
        Object available = this.contentManager.getStorageManager$content_manager_release().isAvailable(toStorage).blockingGet();
        Intrinsics.checkExpressionValueIsNotNull(available, "storageManager.isAvailab…(toStorage).blockingGet()");
        if (((Boolean) available).booleanValue()) {
            try {
                int size = this.packages.size();
                // The first emission reports 0 of size done, so subscribers get a starting point;
                // an empty list then completes right away.
                emitter.onNext(new ContentManager.MoveOperation(true, 0, size));
                int i = 0;
                for (Object next : (Iterable) this.packages) {
                    int nextIndex = i + 1;
                    // The counter can only be negative after int overflow, and Kotlin's helper
                    // then throws.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    ContentPackage contentPackage = (ContentPackage) next;
                    AndroidContentManager.companion.getLogger().info(new MovePackageProgressMessage(contentPackage, i, this, size, packageBundleDao, toStorage, emitter));
                    // Each package's source storage comes from its own storage id, so packages
                    // from different storages can be moved in one call.
                    Storage fromStorage = packageBundleDao.findById(contentPackage.getStorageId());
                    if (fromStorage == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    File sourceDir = PackageFilesKt.getPathForContentPackageVersion(fromStorage, contentPackage);
                    File targetDir = PackageFilesKt.getPathForContentPackageVersion(toStorage, contentPackage);
                    File parentFile = targetDir.getParentFile();
                    // If the parent cannot be created, createNewFile below throws an IOException
                    // and the move stops.
                    parentFile.mkdirs();
                    // The marker file flags a move that has not finished yet
                    File marker = new File(parentFile, targetDir.getName() + ".moving");
                    // An existing marker is accepted, so a move left unfinished can be run again
                    // over the same target.
                    if (marker.exists() || marker.createNewFile()) {
                        // Overwrites files already in the target and stops at the first error; a
                        // false result throws, so this package keeps its old storage.
                        if (FilesKt.copyRecursively(sourceDir, targetDir, true, (f, e) -> kotlin.io.OnErrorAction.TERMINATE)) {
                            // The store is switched before the marker and source are removed, so
                            // from here on the package points at a complete copy on the new
                            // storage.
                            this.contentManager.getPackageStore$content_manager_release().updateStorage(contentPackage, toStorage);
                            // Failing to delete the marker ends the whole move, and this package's
                            // source copy is kept.
                            if (!marker.delete()) {
                                throw new IOException("Could not delete move marker");
                            }
                            FilesKt.deleteRecursively(sourceDir);
                            // Reports nextIndex packages done, so 1 of 3 after the first package.
                            emitter.onNext(new ContentManager.MoveOperation(true, nextIndex, size));
                            i = nextIndex;
                            continue;
                        } else {
                            StringBuilder stringBuilder = new StringBuilder("Could not copy ");
                            stringBuilder.append(sourceDir);
                            stringBuilder.append(" to ");
                            stringBuilder.append(targetDir);
                            throw new IOException(stringBuilder.toString());
                        }
                    }
                    // Reached only when the marker neither existed nor could be created.
                    throw new IOException("Could not create move marker");
                }
                emitter.onComplete();
            } catch (Exception e) {
                KLogger logger = AndroidContentManager.companion.getLogger();
                Throwable throwable = e;
                logger.error(throwable, new MovePackageFailureMessage(toStorage, e));
                emitter.onError(throwable);
            }
            return;
        }
        throw new IllegalStateException("toStorage is not available".toString());
    }

    MovePackagesSubscriber(AndroidContentManager androidContentManager, Storage storage, List list) {
        this.contentManager = androidContentManager;
        this.storage = storage;
        this.packages = list;
    }
}
