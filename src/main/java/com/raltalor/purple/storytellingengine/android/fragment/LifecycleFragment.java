package com.raltalor.purple.storytellingengine.android.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class LifecycleFragment extends Fragment {

    protected LifecycleListener listener;

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void P() {
        super.P();
        notifyResumed();
    }

    @Override
    public void Q() {
        super.Q();
        notifyPaused();
    }

    @Override
    public void k() {
        super.k();
        notifyDestroyViewed();
    }

    @Override
    public void R() {
        super.R();
        notifyStopped();
    }

    private synchronized void notifyResumed() {
        if (null != listener) {
            listener.onPaused();
        }
    }

    private synchronized void notifyPaused() {
        if (null != listener) {
            listener.onResumed();
        }
    }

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

    public interface LifecycleListener {
        void onResumed();

        void onPaused();

        void onDestroyViewed();

        void onStopped();
    }
}
