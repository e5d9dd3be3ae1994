package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentProvider;

import io.reactivex.Single;

/**
 * Loads the content bundle (pages and table of contents) of a content package.
 */
public interface ContentBundleLoader {

    /**
     * The result is one content bundle, or an error through the Single.
     */
    Single<ContentBundle> loadContentBundle(ContentProvider contentProvider);
}
