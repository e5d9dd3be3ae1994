/*
 * Dagger factory that builds a new AppConfigProvider on each get call, pulling the Application,
 * settings manager and metadata manager from their providers at that moment.
 */
package com.raltalor.purple.android.app.purple.config;

import android.app.Application;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigProvider_Factory implements Factory<AppConfigProvider> {
  private final Provider<Application> applicationProvider;

  private final Provider<PurpleSettingsManager> settingsProvider;

  private final Provider<MetadataManager> metadataManagerProvider;

  public AppConfigProvider_Factory(Provider<Application> applicationProvider,
      Provider<PurpleSettingsManager> settingsProvider, Provider<MetadataManager> metadataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public AppConfigProvider get() {
    return provideInstance();
  }

  /**
   * Nothing is cached here: each call reads all resources again and registers one more resolver
   * with the metadata manager.
   */
  public AppConfigProvider provideInstance() {
    return new AppConfigProvider(applicationProvider.get(), settingsProvider.get(), metadataManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static AppConfigProvider_Factory create(Provider<Application> applicationProvider, Provider<PurpleSettingsManager> settingsProvider, Provider<MetadataManager> metadataManagerProvider) {
    return new AppConfigProvider_Factory(applicationProvider, settingsProvider, metadataManagerProvider);
  }
}
