/*
 * PresenterHolder calls this only when the store has no presenter for the index.
 */
package com.raltalor.purple.android.commons.presenter;

public interface PresenterFactory<T extends Presenter<?>> {
    T createPresenter();
}
