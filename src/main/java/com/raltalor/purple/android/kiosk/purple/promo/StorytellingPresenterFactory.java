/*
 * Dagger factory for the StorytellingFragmentFactory held by KioskPromoModule. get and provide
 * both end in the static provideStorytellingPresenter, which returns the module's
 * provideStorytellingFragmentFactory result. A null result throws NullPointerException instead of
 * being injected.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorytellingPresenterFactory implements Factory {
    private final KioskPromoModule module;

    @Override
    public Object get() {
        return provide();
    }

    public StorytellingPresenterFactory(KioskPromoModule promoModule) {
        this.module = promoModule;
    }

    public StorytellingFragmentFactory provide() {
        return provideStorytellingPresenter(this.module);
    }

    /**
     * Being static, this can be called with only a module at hand, without creating a factory.
     */
    public static StorytellingFragmentFactory provideStorytellingPresenter(KioskPromoModule promoModule) {
        return Preconditions.checkNotNull(promoModule.provideStorytellingFragmentFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
