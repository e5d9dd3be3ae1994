/*
 * Holds the attached view and gives every lifecycle hook an empty body, so subclasses override
 * only the callbacks they use.
 */
package com.raltalor.purple.android.commons.presenter;

public abstract class BasePresenter<T> implements Presenter<T> {
    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * This turns false once detachView clears the field, so check it before using view.
     */
    public boolean isAttached() {
        return this.view != null;
    }

    @Override
    public void start() {
    }

    @Override
    public void restoreState(PresenterState presenterState) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void saveState(PresenterState presenterState) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }
}
