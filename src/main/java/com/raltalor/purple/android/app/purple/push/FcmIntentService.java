/*
 * Passes Firebase Cloud Messaging callbacks to the injected FirebasePushManager, converting each
 * message into the app's PushMessage.
 */
package com.raltalor.purple.android.app.purple.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltalor.purple.android.app.purple.NavigatorProvider;
import com.raltalor.purple.android.app.push.PushMessage;

/**
 * Receives the Firebase Cloud Messaging events: messages go to the push manager, a new token is registered.
 */
public class FcmIntentService extends FirebaseMessagingService {

    FirebasePushManager pushManager;

    @Override
    public void onCreate() {
        // After the base setup, the application, which must be a NavigatorProvider, injects
        // pushManager, which the callbacks below need.
        super.onCreate();
        ((NavigatorProvider) getApplication()).getNavigator().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part, so PushMessage gets null for it; the data
        // map is always passed.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        pushManager.onMessageReceived(new PushMessage(remoteMessage.getData(),
                notification == null ? null : new PushMessage.Notification(notification.getTitle(), notification.getBody())));
    }

    @Override
    public void onNewToken(String token) {
        pushManager.onTokenRefreshed(token);
    }
}
