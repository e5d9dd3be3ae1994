/*
 * Declares the app-wide injector: it injects the application, the push service and the install
 * receiver, supplies the push listener and the activity component, and is created through its
 * Builder.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.push.PushNotifier;
import com.raltalor.purple.android.app.push.PushManager;

/**
 * The application's injector: the singletons of {@link PurpleModule}; activities get a {@link PurpleActivityComponent}.
 */
public interface PurpleApplicationComponent {

    void inject(PurpleApplication application);

    PushManager.PushListener pushListener();

    PurpleActivityComponent activityComponent();

    void inject(com.raltalor.purple.android.app.purple.push.FcmIntentService service);

    void inject(com.raltalor.purple.android.app.purple.tracking.InstallReceiver receiver);

    /**
     * The application and the push notifier are passed in from outside before build() creates the
     * component; each setter returns the builder, so the calls chain.
     */
    interface Builder {

        Builder application(Application application);

        Builder pushNotifier(PushNotifier pushNotifier);

        PurpleApplicationComponent build();
    }
}
