package com.raltalor.purple.android.commons.util;

import android.os.Looper;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\0\u001a\u0006\u0010\0\u001a\u00020\u0001\u001a\u0006\u0010\u0002\u001a\u00020\u0003\u00a8\u0006\u0004", d2 = {"checkMainThread", "", "isMainThread", "", "commons_release"})
public final class ThreadChecksKt {
    public static final boolean isMainThread() {
        return kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
    }
}
