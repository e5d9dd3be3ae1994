/*
 * Declares the contract for push handling: startup, listener registration, delivery of received
 * messages and token lookup. Listeners are told about both new messages and token changes. The
 * constants name message fields and one type value.
 */
package com.raltalor.purple.android.app.push;

public interface PushManager {

    String PUSH_TYPE_MESSAGE = "1";
    String KEY_MESSAGE = "msg";
    String KEY_TYPE = "type";
    String KEY_DEEP_LINK = "deep_link";

    void init();

    void registerPushListener(final PushListener pushListener);

    void unregisterPushListener(final PushListener pushListener);

    void onMessageReceived(final PushMessage pushMessage);

    String getPushToken();

    interface PushListener {
        void onPushReceived(final PushMessage pushMessage);
        void onPushTokenChanged(final String pushToken);
    }
}
