package com.raltalor.purple.android.app.purple.settings;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"}, d2 = {"<anonymous>", "", "throwable", "", "invoke"})
final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public Object invoke(Object value) {
        this.logError((Throwable) value);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable throwable) {
        MoveContentPreference.Companion.getLogger().error(throwable, (Function0)(new ErrorMessageProvider(throwable)));
    }

    ErrorLogger() {
        super(1);
    }
}
