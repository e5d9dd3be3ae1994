/*
 * Creates the TrackingManager from eight collaborators: the Application, the font manager, the app
 * config, the action URL manager, the push manager, the error reporter, the consent platform and
 * the settings. Each get() resolves all eight providers in constructor order and hands them to
 * PurpleModule.provideTrackingService. The static provideTracking method does the same for callers
 * that already hold the values. Since the push manager and settings are resolved here, building
 * tracking also runs whatever construction their own providers perform.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingFactory implements Factory {
    private final javax.inject.Provider<Application> application;

    private final javax.inject.Provider<FontManager> fontManager;

    private final javax.inject.Provider<AppConfigProvider> config;

    private final javax.inject.Provider<ActionUrlManager> actionUrlManager;

    private final javax.inject.Provider<PushManager> pushManager;

    private final javax.inject.Provider<ErrorReporter> errorReporter;

    private final javax.inject.Provider<ConsentManagementPlatform> platform;

    /**
     * The wildcard accepts a provider of any SettingsManager subtype, and its result is passed to
     * the module as a plain SettingsManager.
     */
    private final javax.inject.Provider<? extends SettingsManager> settings;

    public TrackingFactory(javax.inject.Provider<Application> application, javax.inject.Provider<FontManager> fontManager,
                           javax.inject.Provider<AppConfigProvider> config, javax.inject.Provider<ActionUrlManager> actionUrlManager,
                           javax.inject.Provider<PushManager> pushManager, javax.inject.Provider<ErrorReporter> errorReporter,
                           javax.inject.Provider<ConsentManagementPlatform> platform, javax.inject.Provider<? extends SettingsManager> settings) {
        this.application = application;
        this.fontManager = fontManager;
        this.config = config;
        this.actionUrlManager = actionUrlManager;
        this.pushManager = pushManager;
        this.errorReporter = errorReporter;
        this.platform = platform;
        this.settings = settings;
    }

    public TrackingManager createTracking() {
        // Resolution follows the argument order. A provider that throws stops the remaining
        // providers from being resolved, and no TrackingManager is built.
        return provideTracking(application.get(), fontManager.get(), config.get(), actionUrlManager.get(),
                pushManager.get(), errorReporter.get(), platform.get(), settings.get());
    }

    @Override
    public Object get() {
        return createTracking();
    }

    public static TrackingFactory create(javax.inject.Provider<Application> application, javax.inject.Provider<FontManager> fontManager,
                                                             javax.inject.Provider<AppConfigProvider> config, javax.inject.Provider<ActionUrlManager> actionUrlManager,
                                                             javax.inject.Provider<PushManager> pushManager, javax.inject.Provider<ErrorReporter> errorReporter,
                                                             javax.inject.Provider<ConsentManagementPlatform> platform, javax.inject.Provider<? extends SettingsManager> settings) {
        return new TrackingFactory(application, fontManager, config, actionUrlManager, pushManager, errorReporter, platform, settings);
    }

    public static TrackingManager provideTracking(Application application, FontManager fontManager,
                                                 AppConfigProvider config, ActionUrlManager actionUrlManager,
                                                 PushManager pushManager, ErrorReporter errorReporter,
                                                 ConsentManagementPlatform platform, SettingsManager settings) {
        TrackingManager trackingManager = PurpleModule.provideTrackingService(application, fontManager, config,
                actionUrlManager, pushManager, errorReporter, platform, settings);
        // NullPointerException here if the module method returns null.
        Preconditions.checkNotNull(trackingManager, "Cannot return null from a non-@Nullable @Provides method");
        return trackingManager;
    }
}
