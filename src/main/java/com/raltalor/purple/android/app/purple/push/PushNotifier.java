package com.raltalor.purple.android.app.purple.push;

import com.raltalor.purple.android.app.push.PushManager;

/**
 * Delivers the pushes the messaging service receives to the app's push listener.
 */
public interface PushNotifier {

    void setPushListener(PushManager.PushListener pushListener);
}
