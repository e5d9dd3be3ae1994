package com.raltalor.purple.android.kiosk.purple;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "throwable", "", "invoke"})
final class OpenIssueFailureReporter extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final OpenIssueFailureReporter INSTANCE = new OpenIssueFailureReporter();

    OpenIssueFailureReporter() {
        super(1);
    }

    @Override
    public final Unit invoke(Throwable th) {
        AutomaticIssueOpener.Companion.logger().error(th, OpenIssueFailureMessage.INSTANCE);
        return Unit.INSTANCE;
    }

}
