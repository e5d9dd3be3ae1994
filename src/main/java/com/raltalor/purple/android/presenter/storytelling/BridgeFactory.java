/*
 * Supplies a ResourceStore for dependency injection by taking a ContentProvider from its provider
 * and passing it to StorytellingModule.provideBridge. get() resolves the ContentProvider again on
 * every call, so each call yields whatever the module builds at that moment. The static
 * provideBridge lets callers that already hold a ContentProvider build the store without going
 * through providers.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BridgeFactory implements Factory<ResourceStore> {
    private final StorytellingModule module;
    private final Provider<ContentProvider> contentProvider;

    public BridgeFactory(StorytellingModule module, Provider<ContentProvider> contentProvider) {
        this.module = module;
        this.contentProvider = contentProvider;
    }

    @Override
    public ResourceStore get() {
        return provideBridge(module, contentProvider.get());
    }

    public static BridgeFactory create(StorytellingModule module, Provider<ContentProvider> contentProvider) {
        return new BridgeFactory(module, contentProvider);
    }

    /**
     * If the module returns null, this throws NullPointerException with the given message instead
     * of handing null to the caller.
     */
    public static ResourceStore provideBridge(StorytellingModule instance, ContentProvider contentProvider) {
        return Preconditions.checkNotNull(instance.provideBridge(contentProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
