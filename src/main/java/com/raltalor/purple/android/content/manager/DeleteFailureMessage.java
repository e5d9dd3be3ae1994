/*
 * Supplies, when the logger asks, the text logged when AndroidStorageEnumerator cannot delete an
 * unreadable info.json; the captured file is appended to the fixed message.
 */
package com.raltalor.purple.android.content.manager;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DeleteFailureMessage extends Lambda implements Function0 {
    final File $infoFile;

    @Override
    public Object invoke() {
        return buildMessage();
    }

    public final String buildMessage() {
        return "Could not delete storage paths json: " + this.$infoFile;
    }

    DeleteFailureMessage(File file) {
        super(0);
        this.$infoFile = file;
    }
}
