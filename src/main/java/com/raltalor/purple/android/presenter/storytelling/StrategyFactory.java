/*
 * Supplies the default AppConfiguration through one shared factory instance, since the factory
 * holds no state. Each get() call still delegates to StorytellingModule.provideDefaultStrategy and
 * so yields a new engine object. A null result is rejected with NullPointerException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.script.engine.AppConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StrategyFactory implements Factory<AppConfiguration> {
    private static final StrategyFactory INSTANCE = new StrategyFactory();

    @Override
    public AppConfiguration get() {
        return provideStrategy();
    }

    public static StrategyFactory create() {
        return INSTANCE;
    }

    public static AppConfiguration provideStrategy() {
        return Preconditions.checkNotNull(StorytellingModule.provideDefaultStrategy(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
