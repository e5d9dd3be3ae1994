package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raltalor.purple.android.commons.presenter.Presenter;
import com.raltalor.purple.android.commons.presenter.PresenterDelegate;
import com.raltalor.purple.android.commons.presenter.PresenterFactory;
import com.raltalor.purple.android.commons.presenter.PresenterStore;

public abstract class PresenterFragment<V, T extends Presenter<V>> extends PurpleKioskBaseFragment implements PresenterHolder<V, T> {

    private final PresenterDelegate<V, T> presenter = new PresenterDelegate<>();
    private PresenterStore kioskActivity;
    private final PresenterFactory<T> viewCallback = this::createPresenter;

    public PresenterFragment() {
        super();
    }

    public PresenterFragment(boolean retainInstance) {
        super(retainInstance);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterStore) {
            kioskActivity = (PresenterStore) context;
        } else {
            throw new IllegalStateException(String.format("%s must be attached to an Activity that implements %s", getClass().getSimpleName(), PresenterStore.class.getSimpleName()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.init(kioskActivity, savedInstanceState, viewCallback);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
        presenter.attachView(getPresenterView());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onDestroy() {
        presenter.destroy(kioskActivity);
        super.onDestroy();
    }

    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    public T getPresenter() {
        return presenter.getPresenter();
    }

    @SuppressWarnings("unchecked")
    public V getPresenterView() {
        return (V) this;
    }
}
