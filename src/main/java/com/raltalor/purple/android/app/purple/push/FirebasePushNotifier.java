package com.raltalor.purple.android.app.purple.push;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.raltalor.purple.android.app.push.PushManager;

/**
 * The push notifier over Firebase Cloud Messaging: set up before the app's injector, so that FirebaseApp exists when
 * the push manager asks for its token. Without a Firebase configuration (google-services values) FCM stays off.
 */
public class FirebasePushNotifier implements PushNotifier {

    private PushManager.PushListener pushListener;

    public FirebasePushNotifier(Application application) {
        // Sets up the default FirebaseApp from the app's resources. Without a configuration it
        // returns null and FCM stays off.
        FirebaseApp.initializeApp(application);
    }

    @Override
    public void setPushListener(PushManager.PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
