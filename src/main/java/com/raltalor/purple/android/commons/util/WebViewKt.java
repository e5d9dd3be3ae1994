package com.raltalor.purple.android.commons.util;

import android.webkit.WebView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0012\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\u001a\u0012\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005", d2 = {
    "evaluateJs",
    "",
    "Landroid/webkit/WebView;",
    "javaScript",
    "",
    "commons_release"
})
public final class WebViewKt
{
    public static final void evaluateJs(WebView $receiver, String javaScript)
    {
        Intrinsics.checkParameterIsNotNull($receiver, "$this$evaluateJs");
        Intrinsics.checkParameterIsNotNull(javaScript, "javaScript");
        $receiver.evaluateJavascript(javaScript, null);
    }
}
