package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stands in for Romain Guy's ViewServer (the Hierarchy Viewer server; not served by any registry). Like the original
 * in an app that is not debuggable, it does nothing.
 */
public class ViewServer {

    private static final ViewServer NOOP = new ViewServer();

    /**
     * Returns the no-op server even when the app is debuggable, unlike the library.
     */
    public static ViewServer get(Context context) {
        return NOOP;
    }

    public void addWindow(View view, String name) {
    }

    public void removeWindow(View view) {
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
