/*
 * Keeps presenters by long index; PresenterHolder passes null to clear an index.
 */
package com.raltalor.purple.android.commons.presenter;

public interface PresenterStore {
    long nextIndex();

    <T extends Presenter<?>> T getPresenter(long index);

    void putPresenter(long index, Presenter<?> presenter);
}
