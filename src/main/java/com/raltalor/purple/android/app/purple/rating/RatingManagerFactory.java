/*
 * Builds RatingManager instances for dependency injection from three providers. create and the
 * constructor only store the providers. get delegates to newRatingManager, which asks each
 * provider for a value at call time and passes the values, in constructor order, to a new
 * RatingManager.
 */
package com.raltalor.purple.android.app.purple.rating;

import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;

public final class RatingManagerFactory implements Factory<RatingManager> {
  private final javax.inject.Provider<PersistentDataService> persistentDataServiceProvider;

  private final javax.inject.Provider<AppConfig2> appConfigurationManagerProvider;

  private final javax.inject.Provider<AppLifecycleService> appLifecycleServiceProvider;

  public RatingManagerFactory(javax.inject.Provider<PersistentDataService> persistentDataServiceProvider,
                              javax.inject.Provider<AppConfig2> appConfigurationManagerProvider,
                              javax.inject.Provider<AppLifecycleService> appLifecycleServiceProvider) {
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.appConfigurationManagerProvider = appConfigurationManagerProvider;
    this.appLifecycleServiceProvider = appLifecycleServiceProvider;
  }

  @Override
  public RatingManager get() {
    return newRatingManager();
  }

  public RatingManager newRatingManager() {
    // Each call constructs a new manager. When rating is enabled, that constructor checks the
    // stored version, which may clear the counters, and adds another lifecycle subscription, so
    // repeated calls repeat those effects.
    return new RatingManager(persistentDataServiceProvider.get(), appConfigurationManagerProvider.get(), appLifecycleServiceProvider.get());
  }

  public static RatingManagerFactory create(
      javax.inject.Provider<PersistentDataService> persistentDataServiceProvider,
      javax.inject.Provider<AppConfig2> appConfigurationManagerProvider,
      javax.inject.Provider<AppLifecycleService> appLifecycleServiceProvider) {
    return new RatingManagerFactory(persistentDataServiceProvider, appConfigurationManagerProvider, appLifecycleServiceProvider);
  }
}
