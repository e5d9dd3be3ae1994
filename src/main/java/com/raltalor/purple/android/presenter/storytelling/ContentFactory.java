/*
 * Supplies the ContentProvider for the current content. Each get() call fetches an
 * IssueContentManager from its provider and hands it to StorytellingModule.provideContent, which
 * looks the content up by the module's content id.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentFactory implements Factory<ContentProvider> {
    private final StorytellingModule module;
    private final Provider<IssueContentManager> kioskProvider;

    public ContentFactory(StorytellingModule module,Provider<IssueContentManager> kioskProvider) {
        this.module = module;
        this.kioskProvider = kioskProvider;
    }

    @Override
    public ContentProvider get() {
        return provideContent(module, kioskProvider.get());
    }

    public static ContentFactory create(StorytellingModule module,Provider<IssueContentManager> kioskProvider) {
        return new ContentFactory(module, kioskProvider);
    }

    /**
     * A null result from the module fails here with a NullPointerException carrying the message,
     * so injected callers never receive null.
     */
    public static ContentProvider provideContent(StorytellingModule instance, IssueContentManager kioskProvider) {
        return Preconditions.checkNotNull(instance.provideContent(kioskProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
