package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorytellingPresenterFactory implements Factory {
    private final PromoModule module;

    @Override
    public Object get() {
        return provide();
    }

    public StorytellingPresenterFactory(PromoModule promoModule) {
        this.module = promoModule;
    }

    public StorytellingFragmentFactory provide() {
        return provideStorytellingPresenter(this.module);
    }

    public static StorytellingFragmentFactory provideStorytellingPresenter(PromoModule promoModule) {
        return Preconditions.checkNotNull(promoModule.provideStorytellingFragmentFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
