package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "invoke"})
final class KioskErrorMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    final Exception $error;
    final KioskManager.ErrorType $errorType;

    @Override
    public final Object invoke() {
        return getMessage();
    }

    public final String getMessage() {
        return "onKioskError[errorType=" + this.$errorType + ", error=" + this.$error + "]";
    }

    KioskErrorMessage(final KioskManager.ErrorType errorType, final Exception error) {
        super(0);
        this.$errorType = errorType;
        this.$error = error;
    }

}
