/*
 * Relays the fragment's resume, pause, destroy-view and stop callbacks to an optional listener,
 * each after the superclass handling has run; with no listener set, each callback does only the
 * default fragment work.
 */
package com.raltalor.purple.storytellingengine.android.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LifecycleFragment extends Fragment {

    /**
     * Null means nothing is notified; subclasses assign it directly.
     */
    protected LifecycleListener listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPaused();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notifyDestroyViewed();
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyStopped();
    }

    private synchronized void notifyResumed() {
        if (null != listener) {
            listener.onResumed();
        }
    }

    private synchronized void notifyPaused() {
        if (null != listener) {
            listener.onPaused();
        }
    }

    /**
     * Unlike its siblings this is not synchronized; it reads the field once so the null check and
     * the call use the same reference.
     */
    private void notifyDestroyViewed() {
        final LifecycleListener currentListener = listener;
        if (null != currentListener) {
            currentListener.onDestroyViewed();
        }
    }

    private synchronized void notifyStopped() {
        if (null != listener) {
            listener.onStopped();
        }
    }

    /**
     * Each method fires after the matching superclass callback has returned.
     */
    public interface LifecycleListener {
        void onResumed();

        void onPaused();

        void onDestroyViewed();

        void onStopped();
    }
}
