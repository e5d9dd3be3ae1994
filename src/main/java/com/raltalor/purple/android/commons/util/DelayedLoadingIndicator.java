package com.raltalor.purple.android.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows a loading indicator only when loading takes longer than a delay, and then keeps it shown for a minimum time,
 * so that short loads don't flash it. The callback is told (on the main thread) when to show or hide it.
 */
public final class DelayedLoadingIndicator {

    private final long showDelay;

    private final long minShowTime;

    private final Function1<Boolean, Unit> onShowingChanged;

    /**
     * Main looper, so the callback always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable show = this::show;

    private final Runnable hide = this::hide;

    private boolean shown;

    private long shownAt;

    public DelayedLoadingIndicator(final long showDelay, final long minShowTime, final Function1<Boolean, Unit> onShowingChanged) {
        this.showDelay = showDelay;
        this.minShowTime = minShowTime;
        this.onShowingChanged = onShowingChanged;
    }

    public void setShowing(final boolean showing) {
        // Each call cancels the pending show or hide, so only the latest state counts. true then
        // false within showDelay shows nothing.
        handler.removeCallbacks(show);
        handler.removeCallbacks(hide);
        if (showing) {
            if (!shown) {
                // When already shown, it stays shown, since the pending hide was cancelled above.
                handler.postDelayed(show, showDelay);
            }
        } else if (shown) {
            final long shownFor = SystemClock.uptimeMillis() - shownAt;
            // Hides after the rest of the minimum time, e.g. minShowTime 500 and shown for 200
            // gives a hide in 300 ms. Past the minimum, it hides at once through the handler.
            handler.postDelayed(hide, Math.max(0L, minShowTime - shownFor));
        }
    }

    private void show() {
        shown = true;
        shownAt = SystemClock.uptimeMillis();
        onShowingChanged.invoke(true);
    }

    private void hide() {
        shown = false;
        onShowingChanged.invoke(false);
    }
}
