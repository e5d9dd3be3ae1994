package com.raltalor.purple.android.presenter.storytelling.channels;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(
        mv = {1, 1, 16},
        d1 = {"\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"},
        d2 = {"<anonymous>", "", "invoke"}
)
final class ErrorMessage extends Lambda implements Function0 {
    final Throwable throwable;

    @Override
    public Object invoke() {
        return this.message();
    }

    public final String message() {
        return "Error: " + this.throwable.getMessage();
    }

    ErrorMessage(Throwable throwable) {
        super(0);
        this.throwable = throwable;
    }
}
