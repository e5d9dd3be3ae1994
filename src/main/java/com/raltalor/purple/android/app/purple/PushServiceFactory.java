/*
 * Assembles the FirebasePushManager from five collaborators: the Firebase instance source, the app
 * config, the push registration API, the persistent data service and the metadata manager. Each
 * get() resolves all five providers in that order, passes them to
 * PurpleModule.providePushRegistrar and rejects a null result. The static providePushService
 * method does the same for callers that already hold the five values.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;
import com.raltalor.purple.android.app.purple.push.FirebaseInstanceSource;
import com.raltalor.purple.android.app.purple.push.FirebasePushManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushServiceFactory implements Factory {
    private final javax.inject.Provider<FirebaseInstanceSource> pushService;

    private final javax.inject.Provider<AppConfigProvider> config;

    private final javax.inject.Provider<PushRegistrationAPI> pushRegistrationApi;

    private final javax.inject.Provider<PersistentDataService> preferences;

    /**
     * This field holds a MetadataManager provider, and its value is the fifth and last argument
     * handed to the module.
     */
    private final javax.inject.Provider<MetadataManager> appSettings;

    public PushServiceFactory(javax.inject.Provider<FirebaseInstanceSource> pushService,
            javax.inject.Provider<AppConfigProvider> config, javax.inject.Provider<PushRegistrationAPI> pushRegistrationApi,
            javax.inject.Provider<PersistentDataService> preferences, javax.inject.Provider<MetadataManager> appSettings) {
        this.pushService = pushService;
        this.config = config;
        this.pushRegistrationApi = pushRegistrationApi;
        this.preferences = preferences;
        this.appSettings = appSettings;
    }

    public FirebasePushManager createPushService() {
        // All five providers are resolved on each call before the module is reached. A provider
        // that throws aborts construction, and no FirebasePushManager is built.
        return providePushService(pushService.get(), config.get(), pushRegistrationApi.get(), preferences.get(), appSettings.get());
    }

    @Override
    public Object get() {
        return createPushService();
    }

    public static PushServiceFactory create(javax.inject.Provider<FirebaseInstanceSource> pushService,
            javax.inject.Provider<AppConfigProvider> config, javax.inject.Provider<PushRegistrationAPI> pushRegistrationApi,
            javax.inject.Provider<PersistentDataService> preferences, javax.inject.Provider<MetadataManager> appSettings) {
        return new PushServiceFactory(pushService, config, pushRegistrationApi, preferences, appSettings);
    }

    public static FirebasePushManager providePushService(FirebaseInstanceSource pushService,
            AppConfigProvider config, PushRegistrationAPI pushRegistrationApi,
            PersistentDataService preferences, MetadataManager appSettings) {
        FirebasePushManager pushManager = PurpleModule.providePushRegistrar(pushService, config, pushRegistrationApi, preferences, appSettings);
        // NullPointerException with this message if the module returns null.
        Preconditions.checkNotNull(pushManager, "Cannot return null from a non-@Nullable @Provides method");
        return pushManager;
    }
}
