/*
 * Dependency-injection component for the multi-issue presenter: its Builder takes the Activity and
 * the module before build, inject fills the fragment's fields, and getBuilder hands out a
 * ContentLoaderComponent builder.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;

public interface MultiIssueContentPresenterComponent {

    public interface Builder {
        MultiIssueContentPresenterComponent build();

        Builder bindActivity(Activity activity);

        Builder multiIssueContentPresenterModule(MultiIssueContentPresenterModule module);
    }

    ContentLoaderComponent.Builder getBuilder();

    void inject(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment);
}
