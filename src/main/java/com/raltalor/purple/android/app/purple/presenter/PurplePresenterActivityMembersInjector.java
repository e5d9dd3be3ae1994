/*
 * Writes the given presenter into the activity's package-private presenter field, which onCreate
 * checks before showing anything.
 */
package com.raltalor.purple.android.app.purple.presenter;

import com.raltalor.purple.android.presenter.BasePresenter;

public final class PurplePresenterActivityMembersInjector {

    private PurplePresenterActivityMembersInjector() {
    }

    public static void injectPresenter(PurplePresenterActivity instance, BasePresenter presenter) {
        instance.presenter = presenter;
    }
}
