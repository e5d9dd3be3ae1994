package com.raltalor.purple.android.app.purple;

import android.net.Uri;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = {"\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\u001a\n\u0010\u0000\u001a\u00020\u0001*\u00020\u0001¨\u0006\u0002"}, d2 = {"replaceCustomDeepLinkSchema", "Landroid/net/Uri;", "app-purple_release"})
public final class DeepLinkUriKt {
    // Known deep link schemes are kept, every other scheme is replaced by "purple".
    public static final Uri replaceCustomDeepLinkSchema(Uri uri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "$this$replaceCustomDeepLinkSchema");
        String scheme = uri.getScheme();
        if (scheme == null) {
            uri = uri.buildUpon().scheme("purple").build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "buildUpon().scheme(\"purple\").build()");
            return uri;
        }
        int hashCode = scheme.hashCode();
        if (hashCode != -986442866) {
            if (hashCode != -976943172) {
                if (hashCode == 106718790 && scheme.equals("pkapp")) {
                    return uri;
                }
            } else if (scheme.equals("purple")) {
                return uri;
            }
        } else if (scheme.equals("pkitem")) {
            return uri;
        }
        uri = uri.buildUpon().scheme("purple").build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "buildUpon().scheme(\"purple\").build()");
        return uri;
    }
}
