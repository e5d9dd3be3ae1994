/*
 * Builds the list of storage locations the app can keep content in, each tagged internal or
 * external. enumerateStorages wraps the scan in a Single, so nothing runs until it is subscribed.
 * The scan takes the primary external files dir, then the other app-specific external dirs, and
 * falls back to the private files dir when no internal storage results. For each directory,
 * createStorage makes sure a content subdirectory exists and reads or writes its info.json through
 * a shared, lazily created Gson to get the value stored in the Storage. A failure for one
 * directory is logged and that directory is skipped; the whole scan does not fail.
 */
package com.raltalor.purple.android.content.manager;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.raltalor.purple.android.app.CrashReporter;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;

import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import mu.KLogging;

public final class AndroidStorageEnumerator implements StorageEnumerator {
    public static final Companion Companion = new Companion(null);
    private final Application application;
    /**
     * Holds the Gson that GsonFactory produces on the first getGson call; Kotlin's default lazy
     * initializes it only once, even across threads.
     */
    private final Lazy gsonDelegate;

    public AndroidStorageEnumerator(Application application) {
        this.application = application;
        this.gsonDelegate = LazyKt.lazy((Function0) GsonFactory.INSTANCE);
    }

    @Override
    public Single<List<Storage>> enumerateStorages() {
        // fromCallable defers the disk work until subscription, so it runs on whatever scheduler
        // the subscriber picks. Because createStorage catches its own errors, the Single emits a
        // list, possibly empty, rather than an error.
        Single<List<Storage>> single = Single.fromCallable(new Callable<List<Storage>>() {
            @Override
            public List<Storage> call() {
                List<Storage> storages = new ArrayList<>();
                // The primary external dir counts as INTERNAL; a null result means the dir is
                // unavailable, and it is simply skipped.
                File externalFilesDir = application.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    Storage storage = createStorage(externalFilesDir, StorageType.INTERNAL);
                    if (storage != null) {
                        storages.add(storage);
                    }
                }
                // getExternalFilesDirs exists only from API 21; below that, only the primary dir
                // and the fallback are considered.
                if (Build.VERSION.SDK_INT >= 21) {
                    File[] externalFilesDirs = application.getExternalFilesDirs(null);
                    List<File> otherDirs = new ArrayList<>();
                    // Nulls are dropped and the primary dir is excluded so it is not added twice;
                    // for example, [primary, sdcard] leaves only sdcard.
                    for (Object dir : (Iterable) kotlin.collections.ArraysKt.filterNotNull(externalFilesDirs)) {
                        if (!Intrinsics.areEqual((File) dir, externalFilesDir)) {
                            otherDirs.add((File) dir);
                        }
                    }
                    for (File dir : otherDirs) {
                        // A removable volume becomes EXTERNAL; a non-removable secondary volume
                        // still counts as INTERNAL.
                        StorageType type = Environment.isExternalStorageRemovable(dir) ? StorageType.EXTERNAL
                                : StorageType.INTERNAL;
                        Storage storage = createStorage(dir, type);
                        if (storage != null) {
                            storages.add(storage);
                        }
                    }
                }
                // The fallback runs when the list is empty or holds only EXTERNAL entries; in the
                // second case the private dir is appended after them.
                if (!storages.isEmpty()) {
                    boolean noInternalStorage = true;
                    for (Storage storage : storages) {
                        if (storage.getType() == StorageType.INTERNAL) {
                            noInternalStorage = false;
                            break;
                        }
                    }
                    if (!noInternalStorage) {
                        return storages;
                    }
                }
                // No internal storage found: fall back to the app's private files dir
                CrashReporter.INSTANCE.logWarning("Fallback to internal storage");
                File internalFilesDir = application.getFilesDir();
                // If this fails too, the result may be empty or contain only external storages.
                Storage internalStorage = createStorage(internalFilesDir, StorageType.INTERNAL);
                if (internalStorage != null) {
                    storages.add(internalStorage);
                }
                return storages;
            }
        });
        return single;
    }

    /**
     * Returns null instead of throwing, so one unusable directory does not abort the enumeration;
     * the error goes to both the logger and the crash reporter.
     */
    private final Storage createStorage(File file, StorageType type) {
        Storage storage;
        try {
            String uuid = getOrCreateUuid(file);
            String path = getContentDir(file).getPath();
            storage = new Storage(uuid, path, type);
        } catch (Exception e) {
            Companion.getLogger().error((Throwable) e, (Function0) new InitFailureMessage(e));
            CrashReporter.INSTANCE.logWarning("Could not init external files dir: " + e.getMessage());
            storage = null;
        }
        return storage;
    }

    /**
     * Reuses the value in content/info.json when it can be read. If reading or parsing throws, the
     * file is deleted and a fresh StoragePathsJson is written, so the storage gets a new value.
     * Only a failed delete escapes, as an IOException.
     */
    private final String getOrCreateUuid(File file) throws IOException {
        File contentDir = getContentDir(file);
        File infoFile = new File(contentDir, "info.json");
        if (infoFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(infoFile), Charsets.UTF_8), 8192);
                Throwable cause = null;
                AndroidStorageManager.StoragePathsJson storagePathsJson;
                try {
                    storagePathsJson = getGson().fromJson(kotlin.io.FilesKt.readText(infoFile, Charsets.UTF_8),
                            AndroidStorageManager.StoragePathsJson.class);
                } catch (Throwable t) {
                    cause = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(reader, cause);
                }
                // JSON that parses to null fails here and takes the same delete-and-recreate path.
                return storagePathsJson.getPath();
            } catch (Exception e) {
                if (!infoFile.delete()) {
                    Companion.getLogger().error((Throwable) e, (Function0) new DeleteFailureMessage(infoFile));
                    CrashReporter.INSTANCE.logWarning("Could not delete storage paths json: " + infoFile);
                    throw new IOException("Could not delete storage paths json: " + infoFile);
                }
            }
        }
        // Returns whatever a new StoragePathsJson holds by default; writing it out lets later
        // calls read back the same value.
        AndroidStorageManager.StoragePathsJson storagePathsJson = new AndroidStorageManager.StoragePathsJson();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(infoFile), Charsets.UTF_8), 8192);
        Throwable cause = null;
        try {
            getGson().toJson(storagePathsJson, (Appendable) writer);
        } catch (Throwable t) {
            cause = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(writer, cause);
        }
        return storagePathsJson.getPath();
    }

    /**
     * Creates the content subdirectory on demand; both info.json and the Storage path live inside
     * it.
     */
    private final File getContentDir(File file) {
        File contentDir = new File(file, "content");
        if (!contentDir.isDirectory()) {
            contentDir.mkdirs();
        }
        return contentDir;
    }

    private final Gson getGson() {
        return (Gson) this.gsonDelegate.getValue();
    }

    /**
     * Gives the class its logger through KLogging; the public marker-taking constructor
     * initializes the static Companion field.
     */
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
