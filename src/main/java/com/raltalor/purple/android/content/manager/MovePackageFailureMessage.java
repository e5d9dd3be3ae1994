/*
 * Yields the error text logged when moving packages into a storage fails, naming the target
 * storage and the exception's message.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.Storage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class MovePackageFailureMessage extends Lambda implements Function0 {
    final Storage toStorage;
    final Exception exception;

    @Override
    public String invoke() {
        return message();
    }

    @NotNull
    public final String message() {
        // getMessage may return null, which string concatenation then shows as the word null after
        // the colon.
        return "Could not move contents to " + this.toStorage + ": " + this.exception.getMessage();
    }

    MovePackageFailureMessage(Storage storage, Exception exception) {
        super(0);
        this.toStorage = storage;
        this.exception = exception;
    }
}
