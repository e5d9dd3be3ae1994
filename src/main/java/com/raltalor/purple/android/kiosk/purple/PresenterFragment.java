/*
 * Ties a presenter's lifetime to a fragment: the host activity must act as a PresenterStore, which
 * onAttach captures and onCreate passes to PresenterHolder.init together with the saved state and
 * a presenter factory. Each later lifecycle callback calls super first and then the matching
 * holder method, except onDestroy, which destroys the presenter before calling super. Subclasses
 * supply the presenter through providePresenter and set up their views in onViewReady, after which
 * the fragment itself is attached as the presenter's view.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raltalor.purple.android.commons.presenter.Presenter;
import com.raltalor.purple.android.commons.presenter.PresenterHolder;
import com.raltalor.purple.android.commons.presenter.PresenterFactory;
import com.raltalor.purple.android.commons.presenter.PresenterStore;

public abstract class PresenterFragment<V, T extends Presenter<V>> extends PurpleKioskBaseFragment implements com.raltalor.purple.android.kiosk.purple.PresenterHolder<V, T> {

    /**
     * Holds the presenter and receives every lifecycle call; its type is the imported commons
     * PresenterHolder class, not the interface of the same name that the fragment implements.
     */
    private final PresenterHolder<V, T> presenter = new PresenterHolder<>();
    private PresenterStore kioskActivity;
    /**
     * Method reference passed to the holder in onCreate so the holder can ask the subclass for a
     * presenter.
     */
    private final PresenterFactory<T> viewCallback = this::providePresenter;

    public PresenterFragment() {
        super();
    }

    public PresenterFragment(boolean retainInstance) {
        super(retainInstance);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Android calls onAttach before onCreate, so this check ensures the store exists when init
        // runs; any other host fails at once with IllegalStateException.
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
    public void onDestroyView() {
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

    /** Creates the fragment's presenter (once; the activity's presenter store keeps it). */
    protected abstract T providePresenter();

    /** The presenter the fragment holds. */
    public T getCurrentPresenter() {
        return presenter.getPresenter();
    }

    @SuppressWarnings("unchecked")
    public V getPresenterView() {
        return (V) this;
    }
}
