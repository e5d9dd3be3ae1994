/*
 * Wraps a ShowcaseView built from a tutorial's title and text. show() creates the view and
 * replaces its button action, so a tap first hides the view and then runs the finished listener.
 * dismiss() can also be called directly and does nothing when no view is shown.
 */
package com.raltalor.purple.android.kiosk.purple.tutorial;

import android.app.Activity;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Shows a {@link TutorialConfig} over the activity; when the user dismisses it, the listener learns that the
 * tutorial is finished.
 */
public class TutorialOverlay {

    private final Activity activity;
    private final TutorialConfig config;
    private final Runnable finishedListener;
    /**
     * Null before show() and after dismiss(), which makes repeated dismiss calls harmless.
     */
    private ShowcaseView showcaseView;

    public TutorialOverlay(Activity activity, TutorialConfig config, Runnable finishedListener) {
        this.activity = activity;
        this.config = config;
        this.finishedListener = finishedListener;
    }

    public ShowcaseView show() {
        showcaseView = new ShowcaseView.Builder(activity)
                .setContentTitle(config.getTitle())
                .setContentText(config.getText())
                .build();
        showcaseView.overrideButtonClick(v -> {
            dismiss();
            finishedListener.run();
        });
        return showcaseView;
    }

    public void dismiss() {
        if (showcaseView != null) {
            showcaseView.hide();
            showcaseView = null;
        }
    }
}
