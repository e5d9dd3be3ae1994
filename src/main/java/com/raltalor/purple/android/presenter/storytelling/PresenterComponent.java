package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

/**
 * The component of a storytelling content presenter: one per presenter, it creates a component per activity.
 */
public interface PresenterComponent {

    /**
     * Each call gives a builder for a new activity component; the fragment builds one per
     * injection.
     */
    MultiIssueContentPresenterComponent.Builder activityComponentBuilder();

    void inject(StorytellingContentPresenter injectee);

    interface Builder {

        Builder application(Application application);

        Builder presenterMode(PresenterMode presenterMode);

        PresenterComponent build();
    }
}
