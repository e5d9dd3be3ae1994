/*
 * Bundles the application and the app-wide managers into one holder that is fixed once the
 * constructor has run. Tracking services can read the application, configuration, action URL and
 * push managers through its getters.
 */
package com.raltalor.purple.android.app.tracking;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.push.PushManager;

/**
 * The class is final and all six fields are final, so what a service sees cannot change after
 * construction.
 */
public final class TrackingServiceContext {
    private final Application application;
    private final TrackingManager trackingManager;
    private final AppConfig2 configurationManager;
    private final ActionUrlManager actionUrlManager;
    private final PushManager pushManager;
    private final ConsentManagementPlatform consentManagementPlatform;

    /**
     * Each getter returns the stored reference itself; the objects behind it are shared, not
     * copied.
     */
    public final Application getApplication() {
        return this.application;
    }

    public final AppConfig2 getConfigurationManager() {
        return this.configurationManager;
    }

    public final ActionUrlManager getActionUrlManager() {
        return this.actionUrlManager;
    }

    public final PushManager getPushManager() {
        return this.pushManager;
    }

    /**
     * Stores each argument as given, without null checks, so a null only shows up when a caller
     * uses a getter's result.
     */
    public TrackingServiceContext(Application application, TrackingManager trackingManager, AppConfig2 configurationManager, ActionUrlManager actionUrlManager, PushManager pushManager, ConsentManagementPlatform consentManagementPlatform) {
        this.application = application;
        this.trackingManager = trackingManager;
        this.configurationManager = configurationManager;
        this.actionUrlManager = actionUrlManager;
        this.pushManager = pushManager;
        this.consentManagementPlatform = consentManagementPlatform;
    }
}
