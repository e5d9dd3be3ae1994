package com.raltalor.purple.android.app;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments: looks up the views of its layout.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Looks the view up again on each call and returns null when there is no view yet or any more.
     */
    public View findCachedViewById(int viewId) {
        View view = getView();
        return view == null ? null : view.findViewById(viewId);
    }

    /**
     * Nothing is cached here, so there is nothing to clear.
     */
    public void clearFindViewByIdCache() {
    }
}
