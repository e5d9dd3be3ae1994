/*
 * Dagger module that supplies the content id and name given to its constructor, an issue id
 * derived from that content id, and the content bundle loader.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.commons.view.webview.BundleLoader;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import dagger.Module;
import dagger.Provides;

@Module
public final class ContentLoaderModule {

    private final String contentId;

    private final String contentName;

    public ContentLoaderModule(String contentId, String contentName) {
        this.contentId = contentId;
        this.contentName = contentName;
    }

    @Provides
    public final String provideIssueId() {
        // Recomputed from contentId through ContentIdUtil on every call rather than stored.
        return ContentIdUtil.getIssueIdFromContentId(contentId);
    }

    @Provides
    public final String provideContentId() {
        return contentId;
    }

    @Provides
    public final String provideContentName() {
        return contentName;
    }

    @Provides
    public final ContentBundleLoader provideContentBundleLoader(BundleLoader purpleContentBundleLoader) {
        // The cast fails with ClassCastException if the bound BundleLoader is not also a
        // ContentBundleLoader.
        return (ContentBundleLoader) purpleContentBundleLoader;
    }
}
