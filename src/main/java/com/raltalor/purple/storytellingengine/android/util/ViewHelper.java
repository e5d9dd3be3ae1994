package com.raltalor.purple.storytellingengine.android.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * View helpers of the engine's widgets.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Runs the task on the view's thread after the current work, whether or not the view is attached yet. */
    public static void post(View view, Runnable task) {
        // A detached view has no handler, so the task goes to the main looper.
        Handler handler = view.getHandler();
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(task);
    }

    /**
     * null counts as not shown.
     */
    public static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    /**
     * The raw comparator must accept View. The children are copied in index order and sorted in
     * the copy; the group itself keeps its order.
     */
    @SuppressWarnings("unchecked")
    public static List<View> getSortedChildren(ViewGroup parent, Comparator comparator) {
        List<View> children = new ArrayList<>(parent.getChildCount());
        for (int i = 0; i < parent.getChildCount(); i++) {
            children.add(parent.getChildAt(i));
        }
        Collections.sort(children, comparator);
        return children;
    }

    public static float getRotation(View view) {
        return view.getRotation();
    }
}
