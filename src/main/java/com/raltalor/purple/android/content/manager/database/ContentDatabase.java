package com.raltalor.purple.android.content.manager.database;

import androidx.room.RoomDatabase;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b'\u0018\0 \r2\u00020\u0001:\u0001\rB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\bH&J\b\u0010\t\u001a\u00020\nH&J\b\u0010\u000b\u001a\u00020\fH&\u00a8\u0006\u000e", d2 = {"Lcom/raltalor/purple/android/content/manager/database/ContentDatabase;",
        "Landroidx/room/RoomDatabase;", "()V", "packageBundleDao",
        "Lcom/raltalor/purple/android/content/manager/database/PackageBundleDao;", "packageDao",
        "Lcom/raltalor/purple/android/content/manager/database/PackageDao;", "packageDownloadDao",
        "Lcom/raltalor/purple/android/content/manager/database/PackageDownloadDao;", "packageFileDao",
        "Lcom/raltalor/purple/android/content/manager/database/PackageFileDao;", "storageDao",
        "Lcom/raltalor/purple/android/content/manager/database/StorageDao;", "Companion", "content-manager_release"})
public abstract class ContentDatabase extends RoomDatabase {
    public static final ContentDatabase.Companion companion = new ContentDatabase.Companion(null);

    public abstract PackageBundleDao packageBundleDao();

    public abstract PackageDao packageDao();

    public abstract PackageDownloadDao packageDownloadDao();

    public abstract PackageFileDao packageFileDao();

    public abstract StorageDao storageDao();

    @kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"Lcom/raltalor/purple/android/content/manager/database/ContentDatabase$Companion;",
            "", "()V", "CURRENT_DATABASE_VERSION", "", "DATABASE_NAME", "", "DATABASE_VERSION_INITIAL",
            "content-manager_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
