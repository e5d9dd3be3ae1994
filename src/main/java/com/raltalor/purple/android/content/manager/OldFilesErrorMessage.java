/*
 * One shared Function0 yielding the fixed text logged when moving a local package's files fails as
 * a whole, such as when the source folder cannot be listed.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class OldFilesErrorMessage extends Lambda implements Function0 {
    public static final OldFilesErrorMessage INSTANCE = new OldFilesErrorMessage();

    OldFilesErrorMessage() {
        super(0);
    }

    @NotNull
    @Override
    public String invoke() {
        return "Could not move old files";
    }
}
