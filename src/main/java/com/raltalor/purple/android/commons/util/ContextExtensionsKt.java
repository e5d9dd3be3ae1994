package com.raltalor.purple.android.commons.util;

import android.content.Context;
import android.provider.Settings;

@kotlin.k(a = {1, 1, 16}, b = "\0\f\n\0\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u00a8\u0006\u0003", c = {"isFinishActivitiesOptionEnabled", "", "Landroid/content/Context;", "commons_release"})
public final class ContextExtensionsKt {
    public static final boolean isFinishActivitiesOptionEnabled(Context $receiver) {
        kotlin.c.b.k.b($receiver, "$this$isFinishActivitiesOptionEnabled");
        return Settings.Global.getInt($receiver.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }
}
