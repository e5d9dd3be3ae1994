package com.raltalor.purple.android.app.purple.bookmarks;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
final class ErrorMessageSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final Throwable throwable;

    @Override
    public Object invoke() {
        return getErrorMessage();
    }

    public final String getErrorMessage() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Error during bookmark action: ");
        stringBuilder.append(this.throwable.getMessage());
        return stringBuilder.toString();
    }

    ErrorMessageSupplier(Throwable throwable) {
        super(0);
        this.throwable = throwable;
    }
}
