/*
 * Shared handler that logs a throwable at debug level rather than error level, through the
 * KioskIssueInfoViewController logger. A fresh DebugErrorMessage is built on each call because the
 * text depends on that throwable.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorReporter extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    ErrorReporter() {
        super(1);
    }

    public final Unit invoke(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        KioskIssueInfoViewController.Companion.getLogger().debug((Function0<? extends Object>) new DebugErrorMessage(throwable));
        return Unit.INSTANCE;
    }
}
