/*
 * Deferred log text for a failed issue update: the fixed prefix followed by the captured
 * throwable's getMessage(). A throwable with no message shows as "null".
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IssueUpdateErrorMessage extends Lambda<String> implements Function0<String> {
    final Throwable $throwable;

    IssueUpdateErrorMessage(Throwable throwable) {
        super(0);
        this.$throwable = throwable;
    }

    public final String invoke() {
        return "Error updating issue: " + this.$throwable.getMessage();
    }
}
