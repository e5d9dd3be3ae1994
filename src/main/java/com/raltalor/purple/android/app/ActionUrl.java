package com.raltalor.purple.android.app;

import android.net.Uri;

/**
 * An action URL handed to the {@link ActionUrlHandler}s.
 */
public final class ActionUrl {

    private final Uri uri;

    /**
     * The URI is kept as given; ActionUrlParser reads its path and query parameters.
     */
    public ActionUrl(final Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
