/*
 * Dagger factory that hands out one shared instance of itself and produces the
 * StorytellingFragmentFactory binding.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;

public final class StorytellingFragmentModuleProvideFactory implements Factory<StorytellingFragmentFactory> {
    private static final StorytellingFragmentModuleProvideFactory INSTANCE = new StorytellingFragmentModuleProvideFactory();

    @Override
    public StorytellingFragmentFactory get() {
        // Each call builds a new PurpleStorytellingFragmentFactory; nothing is cached between
        // calls.
        return new PurpleStorytellingFragmentFactory();
    }

    public static StorytellingFragmentModuleProvideFactory getInstance() {
        return INSTANCE;
    }
}
