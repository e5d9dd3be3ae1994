package com.raltalor.purple.android.presenter.storytelling.channels;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

@Metadata(
        mv = {1, 1, 16},
        d1 = {"\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"},
        d2 = {"<anonymous>", "", "throwable", "", "invoke"}
)
final class ThrowableLogger extends Lambda implements Function1 {
    public static final ThrowableLogger instance = new ThrowableLogger();

    @Override
    public Object invoke(Object throwable) {
        this.logError((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable throwable) {
        ChannelArticleContentLoaderFragment.Companion.getLogger().error(throwable, new DownloadProgressErrorMessage(throwable));
    }

    ThrowableLogger() {
        super(1);
    }
}
