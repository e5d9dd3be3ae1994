/*
 * Static member-injection helper that assigns the StorytellingFragmentFactory directly to the
 * fragment's package-visible field.
 */
package com.raltalor.purple.android.presenter.storytelling;

public final class BaseFragmentMembersInjector {

    private BaseFragmentMembersInjector() {
    }

    public static void injectStorytellingFragmentFactory(BaseContentLoaderFragment instance, StorytellingFragmentFactory storytellingFragmentFactory) {
        instance.storytellingFragmentFactory = storytellingFragmentFactory;
    }
}
