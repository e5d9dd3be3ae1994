package com.raltalor.purple.android.content.manager.database;

import java.io.File;

import kotlin.NoWhenBranchMatchedException;

import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;
import okio.Source;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0<\n\0\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u001a\u0012\u0010\u0004\u001a\u00020\u0001*\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007\u001a\u0012\u0010\b\u001a\u00020\u0007*\u00020\t2\u0006\u0010\n\u001a\u00020\u000b\u001a\u0012\u0010\b\u001a\u00020\u0007*\u00020\t2\u0006\u0010\f\u001a\u00020\r\u001a\u0012\u0010\u000e\u001a\u00020\u0007*\u00020\t2\u0006\u0010\n\u001a\u00020\u000b\u001a\u001a\u0010\u000e\u001a\u00020\u0007*\u00020\t2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000f\u001a\u00020\u0010\u001a\n\u0010\u0011\u001a\u00020\u0001*\u00020\u0005\u001a\n\u0010\u0012\u001a\u00020\u0005*\u00020\u0013\"\u0015\u0010\0\u001a\u00020\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\0\u0010\u0003\u00a8\u0006\u0014", d2 = {"isPkar", "", "Lcom/raltalor/purple/android/content/manager/database/PackageBundle;", "(Lcom/raltalor/purple/android/content/manager/database/PackageBundle;)Z", "compareChecksum", "Lcom/raltalor/purple/android/content/manager/database/PackageFile;", "file", "Ljava/io/File;", "getPathForContentPackage", "Lcom/raltalor/purple/android/content/manager/database/Storage;", "contentPackage", "Lcom/raltalor/purple/android/content/manager/database/ContentPackage;", "contentId", "", "getPathForContentPackageVersion", "version", "", "hasChecksum", "toPackageFile", "Lcom/raltalor/purple/android/content/manager/database/PackageFileWithState;", "content-manager_release"})
public final class PackageFilesKt {
    public static final PackageFile toPackageFile(PackageFileWithState receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$toPackageFile");
        return new PackageFile(receiver.getBundleId(), receiver.getPath(), receiver.getSize(), receiver.getState(), receiver.getPriority(), receiver.getMetadataFile(), receiver.getChecksum(), receiver.getChecksumType());
    }

    public static final boolean hasChecksum(PackageFile receiver) {
        boolean result = false;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$hasChecksum");
        ChecksumType checksumType = receiver.getChecksumType();
        ChecksumType noneType = ChecksumType.NONE;
        if (checksumType != noneType) {
            String checksum = receiver.getChecksum();
            result = true ^ (checksum == null || kotlin.text.StringsKt.isBlank((CharSequence) checksum));
        }
        return result;
    }

    // Hashes the whole file with the stored checksum type and compares the hex digest.
    public static final boolean compareChecksum(PackageFile receiver, File file) throws java.io.IOException {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$compareChecksum");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(file, "file");
        if (hasChecksum(receiver)) {
            HashingSource md5;
            ChecksumType checksumType = receiver.getChecksumType();
            switch (ChecksumTypeSwitchMap.$SwitchMap$com$raltalor$purple$android$content$manager$database$ChecksumType[checksumType.ordinal()]) {
                case 2:
                    md5 = HashingSource.md5(Okio.source(file));
                    break;
                case 3:
                    md5 = HashingSource.sha1(Okio.source(file));
                    break;
                case 4:
                    md5 = HashingSource.sha256(Okio.source(file));
                    break;
                case 1:
                    throw new IllegalStateException("No checksum");
                default:
                    throw new NoWhenBranchMatchedException();
            }
            BufferedSource buffer = Okio.buffer((Source) md5);
            Throwable e = (Throwable) null;
            try {
                buffer.readAll(Okio.blackhole());
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(buffer, error);
                }
            }
            kotlin.io.CloseableKt.closeFinally(buffer, e);
            return kotlin.jvm.internal.Intrinsics.areEqual(md5.hash().hex(), receiver.getChecksum());
        } else {
            throw new IllegalStateException("No checksum available".toString());
        }
    }

    public static final File getPathForContentPackage(Storage receiver, String contentId) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$getPathForContentPackage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(contentId, "contentId");
        return new File(receiver.getRootDirectory(), contentId);
    }

    public static final File getPathForContentPackageVersion(Storage receiver, ContentPackage contentPackage) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$getPathForContentPackageVersion");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(contentPackage, "contentPackage");
        return getPathForContentPackageVersion(receiver, contentPackage.getId(), contentPackage.getVersion());
    }

    public static final File getPathForContentPackageVersion(Storage receiver, String contentId, int version) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$getPathForContentPackageVersion");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(contentId, "contentId");
        return new File(PackageFilesKt.getPathForContentPackage(receiver, contentId), String.valueOf(version));
    }

    public static final boolean isPkar(PackageBundle receiver) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(receiver, "$this$isPkar");
        return kotlin.text.StringsKt.equals("pkar", kotlin.io.FilesKt.getExtension(new File(receiver.getFileName())), true);
    }
}
