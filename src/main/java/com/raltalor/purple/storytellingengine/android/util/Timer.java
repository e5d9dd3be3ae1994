/*
 * Counts down a fixed duration in uptime milliseconds with a Handler on the given HandlerThread,
 * then tells the listener through the main looper. prepare must come before start, which posts
 * through the handler that prepare creates. stop and start pause and resume, with elapsed carrying
 * the time already run, and reset or release set it back to zero.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot timer of a scene's duration, running on a handler thread; stopping keeps the time already elapsed. A
 * timer without duration never fires. Its listener is told on the main thread.
 */
public class Timer {

    public interface TimerListener {
        void onTimerFinished(Timer timer);
    }

    private final HandlerThread thread;

    private final long duration;

    private final TimerListener listener;

    private final Runnable fire = this::onFire;

    private Handler handler;

    private long elapsed;

    private long startedAt = -1;

    public Timer(HandlerThread thread, long duration, TimerListener listener) {
        this.thread = thread;
        this.duration = duration;
        this.listener = listener;
    }

    public void prepare() {
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }
    }

    public void start() {
        if (duration > 0 && startedAt < 0 && elapsed < duration) {
            startedAt = SystemClock.uptimeMillis();
            // Only the remaining time is posted: with a duration of 5000 stopped after 2000, the
            // next start fires after 3000. Once the timer has fired, elapsed equals duration and
            // start does nothing until reset.
            handler.postDelayed(fire, duration - elapsed);
        }
    }

    public void stop() {
        if (startedAt >= 0) {
            handler.removeCallbacks(fire);
            elapsed += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }

    public void reset() {
        stop();
        elapsed = 0;
    }

    public void release() {
        reset();
        handler = null;
    }

    private void onFire() {
        startedAt = -1;
        elapsed = duration;
        new Handler(Looper.getMainLooper()).post(() -> listener.onTimerFinished(this));
    }
}
