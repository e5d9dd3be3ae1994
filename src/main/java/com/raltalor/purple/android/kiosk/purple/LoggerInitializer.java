package com.raltalor.purple.android.kiosk.purple;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
final class LoggerInitializer extends Lambda implements Function0 {
    public static final LoggerInitializer INSTANCE = new LoggerInitializer();

    LoggerInitializer() {
        super(0);
    }

    public final void initialize() {
    }

    @Override
    public Object invoke() {
        initialize();
        return Unit.INSTANCE;
    }
}
