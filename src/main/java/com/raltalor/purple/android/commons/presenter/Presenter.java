/*
 * The lifecycle a host drives: view attach and detach, start to stop, state save and restore,
 * destroy.
 */
package com.raltalor.purple.android.commons.presenter;

public interface Presenter<T> {
    void attachView(T view);

    void detachView();

    void destroy();

    void pause();

    void restoreState(PresenterState presenterState);

    void resume();

    void saveState(PresenterState presenterState);

    void start();

    void stop();
}
