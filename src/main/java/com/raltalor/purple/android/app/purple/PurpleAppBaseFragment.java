package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.os.Bundle;

import com.raltalor.purple.android.app.FragmentActionBarDelegate;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.PurpleBaseFragment;
import com.raltalor.purple.android.commons.view.ReusableFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's screens: injected from the activity's {@link PurpleActivityComponent}, asks for its action
 * bar, and drops the subscriptions made while started.
 */
public abstract class PurpleAppBaseFragment extends PurpleBaseFragment implements FragmentActionBarDelegate.ConfigProvider,
        ReusableFragment {

    /**
     * Package-private with no setter. It is expected to be set through performInjection and is
     * null before onAttach.
     */
    TrackingManager trackingManager;

    private final CompositeDisposable startedSubscriptions = new CompositeDisposable();

    /**
     * this serves as both the fragment and the config provider of the delegate.
     */
    private final FragmentActionBarDelegate actionBarDelegate = new FragmentActionBarDelegate(this, this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs in onAttach, before onCreate, so injected members are ready in every
        // later callback. An activity that does not implement HasPurpleActivityComponent makes
        // this cast throw ClassCastException.
        performInjection(((HasPurpleActivityComponent) requireActivity()).getPurpleActivityComponent());
    }

    protected abstract void performInjection(PurpleActivityComponent component);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarDelegate.register(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBarDelegate.onResume();
    }

    @Override
    public void onStop() {
        // clear, not dispose: the composite stays usable, so subscriptions added after the next
        // onStart are kept.
        startedSubscriptions.clear();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, when the layout is already gone.
        onRemoveViewReferences();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, the mirror of registering after super.onCreate.
        actionBarDelegate.unregister();
        super.onDestroy();
    }

    /** Drops the references to the views of the destroyed layout. */
    protected void onRemoveViewReferences() {
    }

    /** Loads the content again, e.g. when it is selected a second time. */
    public void reloadContent() {
    }

    @Override
    public void onReused() {
        reloadContent();
    }

    public void onBackPressed() {
        closeIfPossible();
    }

    public TrackingManager getTrackingManager() {
        return trackingManager;
    }

    protected CompositeDisposable getStartedSubscriptions() {
        return startedSubscriptions;
    }
}
