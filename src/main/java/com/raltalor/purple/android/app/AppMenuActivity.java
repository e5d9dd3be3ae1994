package com.raltalor.purple.android.app;

/**
 * An activity that holds the app menu in a drawer.
 */
public interface AppMenuActivity {

    /**
     * Closes the drawer that holds the app menu.
     */
    void closeAppMenu();
}
