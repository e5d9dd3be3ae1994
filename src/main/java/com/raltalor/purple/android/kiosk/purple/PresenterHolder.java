package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.presenter.Presenter;

/**
 * Holder giving access to a presenter.
 */
public interface PresenterHolder<V, T extends Presenter<V>> {
    /**
     * @return the presenter
     */
    T getPresenter();
}
