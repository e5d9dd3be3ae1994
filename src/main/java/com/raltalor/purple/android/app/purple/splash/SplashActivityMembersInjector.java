/*
 * Holds providers for eight dependencies of SplashActivity, taken in the constructor and stored
 * unchanged. The two static methods each assign one of SplashActivity's @Inject fields on a given
 * instance, one for the initialization manager and one for the consent platform.
 */
package com.raltalor.purple.android.app.purple.splash;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.initialization.AppInitializationManager;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import javax.inject.Provider;

public final class SplashActivityMembersInjector {
  private final Provider<AppStatusManager> statusProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<AppConfigProvider> configProvider;

  private final Provider<TrackingManager> trackingProvider;

  private final Provider<ResourceManager> appStatusProvider;

  private final Provider<KioskLifecycleManager> kioskProvider;

  private final Provider<AppInitializationManager> initializationManagerProvider;

  private final Provider<ConsentManagementPlatform> consentManagementPlatformProvider;

  public SplashActivityMembersInjector(Provider<AppStatusManager> statusProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<AppConfigProvider> configProvider, Provider<TrackingManager> trackingProvider,
      Provider<ResourceManager> appStatusProvider,
      Provider<KioskLifecycleManager> kioskProvider,
      Provider<AppInitializationManager> initializationManagerProvider,
      Provider<ConsentManagementPlatform> consentManagementPlatformProvider) {
    this.statusProvider = statusProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.configProvider = configProvider;
    this.trackingProvider = trackingProvider;
    this.appStatusProvider = appStatusProvider;
    this.kioskProvider = kioskProvider;
    this.initializationManagerProvider = initializationManagerProvider;
    this.consentManagementPlatformProvider = consentManagementPlatformProvider;
  }

  /**
   * Writes the package-private field directly, which compiles only because this class shares
   * SplashActivity's package.
   */
  public static void injectInitializationManager(SplashActivity instance,
      AppInitializationManager initializationManager) {
    instance.appInitializationManager = initializationManager;
  }

  /**
   * Same direct field write as above, for the consent platform that showConsentScreen later
   * subscribes to.
   */
  public static void injectConsentManagementPlatform(SplashActivity instance,
      ConsentManagementPlatform consentManagementPlatform) {
    instance.consentManagementPlatform = consentManagementPlatform;
  }
}
