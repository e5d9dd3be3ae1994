/*
 * Exposes the FirebasePushManager under the PushManager type. get() resolves the Firebase manager
 * and passes it to PurpleModule.providePushManager, whose result must be non-null.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.push.FirebasePushManager;
import com.raltalor.purple.android.app.push.PushManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushManagerFactory implements Factory {
    private final javax.inject.Provider<FirebasePushManager> pushService;

    public PushManagerFactory(javax.inject.Provider<FirebasePushManager> pushService) {
        super();
        this.pushService = pushService;
    }

    public PushManager createPushManager() {
        return providePushManager(this.pushService.get());
    }

    @Override
    public Object get() {
        return createPushManager();
    }

    public static PushManagerFactory create(javax.inject.Provider<FirebasePushManager> pushService) {
        return new PushManagerFactory(pushService);
    }

    /**
     * Callers that hold a FirebasePushManager can use this static method directly and get the same
     * null check as get().
     */
    public static PushManager providePushManager(FirebasePushManager pushService) {
        PushManager pushManager = PurpleModule.providePushManager(pushService);
        Preconditions.checkNotNull(pushManager, "Cannot return null from a non-@Nullable @Provides method");
        return pushManager;
    }
}
