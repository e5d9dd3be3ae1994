/*
 * Builds a lazily evaluated log message for a failed SQL statement: invoking this lambda returns
 * "Error: " followed by the exception's message.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.database.SQLException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ThumbnailMigrationErrorMessage
        extends Lambda implements Function0 {
    final SQLException exception;

    @Override
    public final Object invoke() {
        return getErrorMessage();
    }

    public final String getErrorMessage() {
        return "Error: " + exception.getMessage();
    }

    ThumbnailMigrationErrorMessage(SQLException sqlException) {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
        exception = sqlException;
    }
}
