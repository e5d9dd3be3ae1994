package com.raltalor.purple.android.commons.view;

/**
 * A screen that handles the back key itself.
 */
public interface BackPressedListener {

    void onBackPressed();
}
