package com.raltalor.purple.android.app;

import android.content.Intent;

/**
 * A fragment that wants the new intents of its activity.
 */
public interface NewIntentHandler {

    /**
     * Gets each intent that the hosting activity receives in its own onNewIntent.
     */
    void onNewIntent(Intent intent);
}
