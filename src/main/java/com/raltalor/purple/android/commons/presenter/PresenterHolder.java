/*
 * Keeps one presenter alive across host recreation by keeping it in a PresenterStore under an
 * index. init must run before any other call: it takes a new index or the one saved in the bundle,
 * then reuses the stored presenter or creates, stores and restores a new one. Lifecycle calls are
 * forwarded to the presenter. saveState records the index and the state.
 */
package com.raltalor.purple.android.commons.presenter;

import android.os.Bundle;

public class PresenterHolder<V, T extends Presenter<V>> {
    private T presenter;
    private long presenterIndex;
    private boolean stateSaved;

    /**
     * A presenter found in the store skips restoreState and keeps its in-memory state. A new one
     * gets null when there is no bundle or no saved entry.
     */
    public void init(PresenterStore presenterStore, Bundle savedInstanceState, PresenterFactory<T> presenterFactory) {
        if (savedInstanceState == null) {
            this.presenterIndex = presenterStore.nextIndex();
        } else {
            this.presenterIndex = savedInstanceState.getLong("STATE_PRESENTER_INDEX");
        }
        this.presenter = presenterStore.getPresenter(this.presenterIndex);
        if (this.presenter == null) {
            this.presenter = presenterFactory.createPresenter();
            presenterStore.putPresenter(this.presenterIndex, this.presenter);
            this.presenter.restoreState(PresenterStateHelper.restore(savedInstanceState, this.presenterIndex));
        }
    }

    public void attachView(V view) {
        this.presenter.attachView(view);
    }

    public void start() {
        this.presenter.start();
    }

    public void resume() {
        // Clearing the flag means a destroy after this resume, with no new save, really discards
        // the presenter.
        this.stateSaved = false;
        this.presenter.resume();
    }

    public void pause() {
        this.presenter.pause();
    }

    public void stop() {
        this.presenter.stop();
    }

    public void detachView() {
        this.presenter.detachView();
    }

    public void saveState(Bundle outState) {
        this.stateSaved = true;
        outState.putLong("STATE_PRESENTER_INDEX", this.presenterIndex);
        PresenterState presenterState = new PresenterState();
        this.presenter.saveState(presenterState);
        PresenterStateHelper.save(outState, presenterState, this.presenterIndex);
    }

    public void destroy(PresenterStore presenterStore) {
        // After a save the presenter stays in the store, so the next init that reads the saved
        // index finds it.
        if (!this.stateSaved) {
            presenterStore.putPresenter(this.presenterIndex, null);
            this.presenter.destroy();
        }
    }

    public T getPresenter() {
        return this.presenter;
    }
}
