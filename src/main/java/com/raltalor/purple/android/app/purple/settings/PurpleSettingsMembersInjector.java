/*
 * Writes dependencies straight into the fields of a SettingsFragment, with one static method per
 * dependency. The constructor keeps one javax.inject Provider for each of the five dependency
 * types. The static methods take ready instances and never read those providers.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import javax.inject.Provider;

public final class PurpleSettingsMembersInjector
{
  private final Provider<AppConfigProvider> configProvider;
  private final Provider<ConsentManagementPlatformFactory> cmpProvider;
  private final Provider<ContentManager> contentProvider;
  private final Provider<KioskLifecycleManager> kioskProvider;
  private final Provider<TrackingManager> trackingProvider;
  
  /**
   * The arguments run content, tracking, consent factory, config, then kiosk, which is not the
   * order the fields are declared in.
   */
  public PurpleSettingsMembersInjector(Provider<ContentManager> contentProvider, Provider<TrackingManager> trackingProvider, Provider<ConsentManagementPlatformFactory> cmpProvider, Provider<AppConfigProvider> configProvider, Provider<KioskLifecycleManager> kioskProvider)
  {
    this.contentProvider = contentProvider;
    this.trackingProvider = trackingProvider;
    this.cmpProvider = cmpProvider;
    this.configProvider = configProvider;
    this.kioskProvider = kioskProvider;
  }
  
  /**
   * Each inject method assigns the argument as given, null included, so the target field must be
   * non-private and visible from this package.
   */
  public static void injectContentManager(SettingsFragment fragment, ContentManager contentManager)
  {
    fragment.contentManager = contentManager;
  }
  
  public static void injectTracking(SettingsFragment fragment, TrackingManager trackingManager)
  {
    fragment.trackingManager = trackingManager;
  }
  
  public static void injectCmp(SettingsFragment fragment, ConsentManagementPlatformFactory consentManagementPlatformFactory)
  {
    fragment.consentManagementPlatformFactory = consentManagementPlatformFactory;
  }
  
  public static void injectConfig(SettingsFragment fragment, AppConfigProvider appConfigProvider)
  {
    // The AppConfigProvider goes into the field named appConfigurationManager, so the two types
    // must stay assignable if either one changes.
    fragment.appConfigurationManager = appConfigProvider;
  }
  
  public static void injectKiosk(SettingsFragment fragment, KioskLifecycleManager kioskLifecycleManager)
  {
    // The KioskLifecycleManager goes into the field named kioskContext.
    fragment.kioskContext = kioskLifecycleManager;
  }
}
