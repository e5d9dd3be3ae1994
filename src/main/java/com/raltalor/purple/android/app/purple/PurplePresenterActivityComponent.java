package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterModule;

/**
 * The component to create injections for the {@link PurplePresenterActivity}.
 */
public interface PurplePresenterActivityComponent {

    /**
     * Inject the dependencies into the {@link PurplePresenterActivity}.
     *
     * @param purplePresenterActivity the presenter activity instance to inject the dependencies
     */
    void inject(PurplePresenterActivity purplePresenterActivity);

    /**
     * Assembles the presenter component. purplePresenterModule supplies the activity-specific
     * bindings and returns the builder for chaining before build().
     */
    interface Builder {

        PurplePresenterActivityComponent build();

        Builder purplePresenterModule(PurplePresenterModule module);
    }
}
