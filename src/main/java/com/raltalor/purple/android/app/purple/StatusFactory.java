/*
 * Produces the FontManager binding from a ResourceManager via PurpleModule.provideFontManager;
 * get() fetches the ResourceManager from its provider each time, and the static helper rejects
 * null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatusFactory implements Factory<FontManager> {

    private final Provider<ResourceManager> source;

    public StatusFactory(Provider<ResourceManager> source) {
        this.source = source;
    }

    @Override
    public FontManager get() {
        return provideStatus(source.get());
    }

    public static StatusFactory create(Provider<ResourceManager> source) {
        return new StatusFactory(source);
    }

    /**
     * Returns exactly what the module yields for the given ResourceManager; a null throws
     * NullPointerException with the message below.
     */
    public static FontManager provideStatus(ResourceManager source) {
        return Preconditions.checkNotNull(
                PurpleModule.provideFontManager(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
