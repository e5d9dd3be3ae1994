package com.raltalor.purple.storytellingengine.android.util;

import android.os.Looper;

/**
 * Checks that engine code runs on the thread it is written for.
 */
public final class ThreadAssertions {

    private ThreadAssertions() {
    }

    public static void assertMainThread() {
        // A thread without a looper has a null myLooper, so it counts as a background thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    public static void assertBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }
}
