package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;

/**
 * Callback receiving a boolean result from a fragment.
 */
public interface FragmentResultListener {
    /**
     * Called with a single boolean result of an operation.
     *
     * @param fragment the fragment that finished its operation
     * @param result   the boolean result of the operation
     */
    void onFragmentResult(Fragment fragment, boolean result);
}
