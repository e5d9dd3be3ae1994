package com.raltalor.purple.android.app.purple.presenter;

import android.app.Activity;

import com.raltalor.purple.android.presenter.BasePresenter;
import com.raltalor.purple.android.presenter.PresenterRegistry;

/**
 * Provides the presenter that shows the content of a {@link PurplePresenterActivity}: the one named by the intent's
 * {@code EXTRA_CONTENT_PRESENTER}, or the app's default presenter.
 */
public class PurplePresenterModule {

    private final Activity activity;

    public PurplePresenterModule(Activity activity) {
        this.activity = activity;
    }

    public BasePresenter providePresenter(PresenterRegistry presenterRegistry) {
        // A missing extra gives null, which the registry turns into the default presenter. The
        // result is null when no presenter matches.
        return presenterRegistry.getPresenter(activity.getIntent().getStringExtra("EXTRA_CONTENT_PRESENTER"));
    }
}
