package com.raltalor.purple.android.app;

import android.content.Intent;

/**
 * Creates the intent that shares the app.
 */
public interface ShareIntentProvider {

    /**
     * @return the share intent, or <code>null</code> if there is nothing to share yet.
     */
    Intent createShareIntent();
}
