/*
 * Wraps a package file record in a Function0 whose text names the record's stored path as found in
 * an old version; the string is built only when invoke runs.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageFile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class FoundOldVersionFileMessage extends Lambda implements Function0 {
    final PackageFile packageFile;

    @Override
    public String invoke() {
        return message();
    }

    @NotNull
    public final String message() {
        return "Found file " + this.packageFile.getPath() + " in old version";
    }

    FoundOldVersionFileMessage(PackageFile packageFile) {
        super(0);
        this.packageFile = packageFile;
    }
}
