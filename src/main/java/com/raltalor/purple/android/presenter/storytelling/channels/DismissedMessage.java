package com.raltalor.purple.android.presenter.storytelling.channels;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(
        mv = {1, 1, 16},
        d1 = {"\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002\u00a8\u0006\u0003"},
        d2 = {"<anonymous>", "", "invoke", "com/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragment$showSnackbar$1$3$onDismissed$1"}
)
final class DismissedMessage extends Lambda implements Function0 {
    final int reason;

    @Override
    public Object invoke() {
        return this.message();
    }

    public final String message() {
        return "onDismissed: " + this.reason;
    }

    DismissedMessage(int reason) {
        super(0);
        this.reason = reason;
    }
}
