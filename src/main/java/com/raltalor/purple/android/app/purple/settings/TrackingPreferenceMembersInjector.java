/*
 * Static field injector for TrackingPreference: injectTrackingSettings writes the
 * settingsManagerDataStore field and injectTrackingManager writes trackingManager, and the
 * constructor only keeps the two providers.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.app.tracking.TrackingManager;

public final class TrackingPreferenceMembersInjector {
  private final javax.inject.Provider<SettingsManagerDataStore> trackingSettingsProvider;

  private final javax.inject.Provider<TrackingManager> trackingManagerProvider;

  public TrackingPreferenceMembersInjector(
      javax.inject.Provider<SettingsManagerDataStore> trackingSettingsProvider,
      javax.inject.Provider<TrackingManager> trackingManagerProvider) {
    this.trackingSettingsProvider = trackingSettingsProvider;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  public static  void injectTrackingSettings(TrackingPreference instance,
      SettingsManagerDataStore trackingSettings) {
    // The parameter named trackingSettings ends up in the field named settingsManagerDataStore;
    // the value passed is assigned as is.
    instance.settingsManagerDataStore = trackingSettings;
  }

  public static  void injectTrackingManager(TrackingPreference instance,
      TrackingManager trackingManager) {
    instance.trackingManager = trackingManager;
  }
}
