/*
 * Builds the warning text logged when moving one file out of a local package folder returns false,
 * as a Function0 so the string is built only when invoked.
 */
package com.raltalor.purple.android.content.manager;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;

final class CopyFileErrorMessage extends Lambda implements Function0 {
    final File file;
    final AddLocalPackageTask addLocalPackageTask;
    final File target;
    final Ref.BooleanRef success;

    @Override
    public String invoke() {
        return message();
    }

    @NotNull
    public final String message() {
        // target is the package's target folder, not the file's own destination, so the text reads
        // like "Could not move file in/a.pdf to out".
        return "Could not move file " + this.file + " to " + this.target;
    }

    CopyFileErrorMessage(@NotNull File file, AddLocalPackageTask addLocalPackageTask, File target, Ref.BooleanRef success) {
        super(0);
        this.file = file;
        this.addLocalPackageTask = addLocalPackageTask;
        this.target = target;
        this.success = success;
    }
}
