/*
 * Kotlin zero-argument function, shared as INSTANCE, that always returns the fixed text "Error
 * opening issue".
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OpenIssueFailureMessage extends Lambda<String> implements Function0<String> {
    public static final OpenIssueFailureMessage INSTANCE = new OpenIssueFailureMessage();

    OpenIssueFailureMessage() {
        // The 0 given to Lambda is the arity, matching Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final String invoke() {
        return "Error opening issue";
    }
}
