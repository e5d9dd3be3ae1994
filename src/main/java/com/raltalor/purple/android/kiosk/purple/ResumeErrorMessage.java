package com.raltalor.purple.android.kiosk.purple;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "invoke"})
final class ResumeErrorMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final ResumeErrorMessage INSTANCE = new ResumeErrorMessage();

    @Override
    public final Object invoke() {
        return getMessage();
    }

    public final String getMessage() {
        return "Cannot execute handleKioskIntent when not resumed";
    }

    ResumeErrorMessage() {
        super(0);
    }

}
