/*
 * Ranks package file names by type and tells whether a name is a metadata file, judging only the
 * last path segment and its extension.
 */
package com.raltalor.purple.android.content.manager;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class PackageBundleFileInfoProvider implements PackageFileInfoProvider {
    PackageBundleFileInfoProvider() {
    }

    // Metadata files come first, then stxml and pdf files
    @Override
    public int getPriority(@NotNull String fileName) {
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        File file = new File(fileName);
        String name = file.getName();
        Intrinsics.checkExpressionValueIsNotNull((Object) name, "file.name");
        // Checked first, so a metadata file gets 10 whatever its extension.
        if (PackageFilesKt.isSpecialMetadataFile(name)) {
            return 10;
        }
        // Extensions compare ignoring case, so "docs/A.STXML" gets 8 and "b.Pdf" gets 6; any other
        // file, or one with no extension, gets 0.
        if (StringsKt.equals(FilesKt.getExtension(file), "stxml", true)) {
            return 8;
        }
        if (StringsKt.equals(FilesKt.getExtension(file), "pdf", true)) {
            return 6;
        }
        return 0;
    }

    @Override
    public boolean isMetadataFile(@NotNull String fileName) {
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        // Uses the same test as the top priority, so a name is a metadata file exactly when
        // getPriority returns 10.
        return PackageFilesKt.isSpecialMetadataFile(new File(fileName).getName());
    }
}
