package com.raltalor.purple.android.commons.view;

/**
 * A fragment that is kept when the same screen is asked for again, and told so.
 */
public interface ReusableFragment {

    void onReused();
}
