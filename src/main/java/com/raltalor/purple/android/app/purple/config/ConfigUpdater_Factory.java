/*
 * Dagger factory that creates a new ConfigUpdater on each get call from the Application and
 * ResourceManager its two providers supply.
 */
package com.raltalor.purple.android.app.purple.config;

import android.app.Application;

import com.raltalor.purple.android.app.purple.status.ResourceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigUpdater_Factory implements Factory<ConfigUpdater> {
  private final Provider<Application> applicationProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public ConfigUpdater_Factory(Provider<Application> applicationProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ConfigUpdater get() {
    return provideInstance();
  }

  /**
   * Both providers are queried on every call, so whether instances are shared is decided by the
   * providers, not here.
   */
  public ConfigUpdater provideInstance() {
    return new ConfigUpdater(applicationProvider.get(), resourceManagerProvider.get());
  }

  public static ConfigUpdater_Factory create(Provider<Application> applicationProvider, Provider<ResourceManager> resourceManagerProvider) {
    return new ConfigUpdater_Factory(applicationProvider, resourceManagerProvider);
  }
}
