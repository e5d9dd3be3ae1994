package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for the end of an animation that remembers whether the animation was cancelled.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {

    private boolean cancelled;

    /**
     * Android calls onAnimationCancel before onAnimationEnd, so onAnimationEnd can check
     * isCancelled. The flag is never reset, so a reused listener stays cancelled.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    public boolean isCancelled() {
        return cancelled;
    }
}
