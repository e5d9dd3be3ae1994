/*
 * Replaces whatever fragment is in the activity's fragment container with a given one, using the
 * fragment manager passed to the constructor and the container id returned by getContainerId.
 */
package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.util.FragmentTransactions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentReplacer {

    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentReplacer.class);

    private final FragmentActivity activity;

    private final androidx.fragment.app.FragmentManager fragmentManager;

    public FragmentReplacer(FragmentActivity activity, androidx.fragment.app.FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Delegates to FragmentTransactions.replaceFragment with this manager and container id,
     * passing inheritSetProperties through unchanged.
     */
    public void replaceFragment(Fragment fragment, boolean inheritSetProperties) {
        FragmentTransactions.replaceFragment(this.fragmentManager, fragment, getContainerId(), inheritSetProperties);
    }

    public int getContainerId() {
        return R.id.container_fragment;
    }
}
