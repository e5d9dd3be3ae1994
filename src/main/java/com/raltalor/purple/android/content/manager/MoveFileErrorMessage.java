/*
 * Holds a source and a target file and yields "Error moving <source> to <target>" for logging; the
 * string is built only when invoke runs.
 */
package com.raltalor.purple.android.content.manager;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class MoveFileErrorMessage extends Lambda implements Function0 {
    final File source;
    final File target;

    @Override
    public String invoke() {
        return message();
    }

    @NotNull
    public final String message() {
        return "Error moving " + this.source + " to " + this.target;
    }

    MoveFileErrorMessage(File source, File target) {
        super(0);
        this.source = source;
        this.target = target;
    }
}
