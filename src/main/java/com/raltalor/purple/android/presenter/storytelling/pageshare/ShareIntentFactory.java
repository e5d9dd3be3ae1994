/*
 * Wraps a plain-text ACTION_SEND intent that carries the link in a system chooser titled with the
 * app's share string.
 */
package com.raltalor.purple.android.presenter.storytelling.pageshare;

import android.app.Activity;
import android.content.Intent;

import com.raltalor.purple.android.app.purple.R;

/**
 * Makes the chooser intent that shares a link as plain text.
 */
public final class ShareIntentFactory {

    /**
     * Private, so the class is used only through its static factory.
     */
    private ShareIntentFactory() {
    }

    public static Intent createShareIntent(String link, Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return Intent.createChooser(intent, activity.getString(R.string.share));
    }
}
