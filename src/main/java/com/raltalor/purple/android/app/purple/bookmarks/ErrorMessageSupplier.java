package com.raltalor.purple.android.app.purple.bookmarks;

@kotlin.k(a = {1, 1, 16}, b = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", c = {"<anonymous>", "", "invoke"})
final class ErrorMessageSupplier extends kotlin.c.b.l implements kotlin.c.a.a_2 {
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
