package com.raltalor.purple.android.commons.view;

/**
 * A fragment that stays in place when the same fragment is shown again, and is told so.
 */
public interface ReusableFragment {

    void onReused();
}
