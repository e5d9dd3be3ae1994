package com.raltalor.purple.android.commons;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A fragment that gets its dependencies injected when it is attached.
 */
public abstract class StabbedBaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        // Injection before super.onAttach, so the fields are filled before any later lifecycle
        // call.
        performInjection(context);
        super.onAttach(context);
    }

    protected abstract void performInjection(Context context);

    /** Asks for the fragment's action bar to be shown again (the host side that shows it comes with the kiosk activity). */
    public void updateActionBar() {
    }
}
