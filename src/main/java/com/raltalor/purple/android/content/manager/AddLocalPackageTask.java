/*
 * Registers a content package whose files already sit in a local folder, moves those files into
 * the storage's folder for that package version, then records a state for each file and for the
 * whole package. The package and its file list go to the package store before any file is moved.
 * Later checks read the file records back from the database by package id and version. Move errors
 * are logged rather than thrown, so the final states come only from what is found on disk
 * afterwards.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.FileState;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageFile;
import com.raltalor.purple.android.content.manager.database.PackageFileDao;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

final class AddLocalPackageTask<V> implements Callable<Object> {
    final AndroidContentManager contentManager;
    final File localFolder;
    final Storage storage;
    final ContentPackage contentPackage;
    /**
     * Passed unchanged to the package store's addPackage; the per-file checks below read file
     * records from the database instead.
     */
    final List packageFiles;

    @Override
    public Object call() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        AndroidContentManager.ensureInitialized(this.contentManager);
        // isDirectory is false for a missing path too, so the task stops here before anything is
        // created or registered.
        if (!this.localFolder.isDirectory()) {
            throw new IllegalArgumentException("localFolder is not a directory".toString());
        }
        File targetFolder = PackageFilesKt.getPathForContentPackageVersion(this.storage, this.contentPackage);
        // mkdirs also creates missing parents, and an existing folder is reused; a failure stops
        // the task before the package reaches the store.
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            throw new IllegalStateException("Could not create target directory".toString());
        }
        String packageId = this.contentPackage.getId();
        int version = this.contentPackage.getVersion();
        // Registration comes before any move, so a package whose files fail to move still ends up
        // in the store, marked INCOMPLETE below when a listed file is missing.
        this.contentManager.getPackageStore$content_manager_release().addPackage(this.storage, this.contentPackage, this.packageFiles,
                AndroidContentManager.getPackageBundleFilePriorityProvider(this.contentManager), true);
        try {
            // A Ref holder rather than a plain local, so the same flag can be handed to the log
            // message objects while the loop keeps updating it.
            Ref.BooleanRef success = new Ref.BooleanRef();
            success.element = true;
            // listFiles returns null on an I/O error; the throw lands in the outer catch, which
            // only logs, so the state checks below still run.
            File[] sourceFiles = this.localFolder.listFiles();
            if (sourceFiles == null) {
                throw new IllegalStateException("Could not list source files".toString());
            }
            // Each direct entry keeps its path relative to localFolder, so localFolder/a.pdf is
            // moved to targetFolder/a.pdf.
            for (File file : sourceFiles) {
                try {
                    File relativeTarget = FilesKt.relativeTo(file, this.localFolder);
                    // A false result is logged as a warning and clears success without leaving the
                    // loop, so the remaining entries are still tried.
                    if (!AndroidContentManager.moveToStatic(this.contentManager, file, new File(targetFolder, relativeTarget.getPath()))) {
                        AndroidContentManager.companion.getLogger().warn(new CopyFileErrorMessage(file, this, targetFolder, success));
                        success.element = false;
                    }
                } catch (Exception e) {
                    // An exception on one entry is logged with the same wording and likewise only
                    // clears success.
                    AndroidContentManager.companion.getLogger().error(e, new CopyFileRetryErrorMessage(file, this, targetFolder, success));
                    success.element = false;
                }
            }
            // The local folder is only removed when every file was moved
            if (success.element) {
                FilesKt.deleteRecursively(this.localFolder);
            }
        } catch (Exception e) {
            // Catches a listing failure or a failed folder delete, so the state updates below run
            // in every such case.
            AndroidContentManager.companion.getLogger().error(e, OldFilesErrorMessage.INSTANCE);
        }
        PackageFileDao packageFileDao = this.contentManager.getContentDatabase$content_manager_release().packageFileDao();
        // A record becomes COMPLETE only if its file exists with exactly the recorded length; a
        // 1024-byte record with a 1000-byte file on disk becomes MISSING.
        for (PackageFile packageFile : this.contentManager.getContentDatabase$content_manager_release().packageFileDao().getPackageFiles(packageId, version)) {
            FileState fileState;
            File file = new File(targetFolder, packageFile.getPath());
            if (file.exists() && file.length() == packageFile.getSize()) {
                fileState = FileState.COMPLETE;
            } else {
                fileState = FileState.MISSING;
            }
            packageFileDao.updateState(packageFile.getBundleId(), packageFile.getPath(), fileState);
        }
        // Complete when every file exists with its expected size (also when there are no files)
        boolean complete = true;
        // Reads the records again and applies the same test; the first mismatch decides, so the
        // loop stops there.
        for (PackageFile packageFile : this.contentManager.getContentDatabase$content_manager_release().packageFileDao().getPackageFiles(packageId, version)) {
            File file = new File(targetFolder, packageFile.getPath());
            if (!(file.exists() && file.length() == packageFile.getSize())) {
                complete = false;
                break;
            }
        }
        PackageStore packageStore = this.contentManager.getPackageStore$content_manager_release();
        ContentPackage contentPackage = this.contentPackage;
        PackageInstallState installState;
        if (complete) {
            installState = PackageInstallState.COMPLETE;
        } else {
            installState = PackageInstallState.INCOMPLETE;
        }
        // Writes the package-level result through the package store, apart from the per-file
        // states written above.
        packageStore.setInstallState(contentPackage, installState);
    }

    AddLocalPackageTask(AndroidContentManager androidContentManager, File file, Storage storage, ContentPackage contentPackage, List list) {
        this.contentManager = androidContentManager;
        this.localFolder = file;
        this.storage = storage;
        this.contentPackage = contentPackage;
        this.packageFiles = list;
    }
}
