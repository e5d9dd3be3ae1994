package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/** The encrypted application data store, from KioskModule.provideStorage. */
public final class ApplicationDataServiceFactory implements Factory<SecurePersistentDataService> {
  private final Provider<Application> applicationProvider;
  private final Provider<PersistentDataService> persistentDataServiceProvider;

  public ApplicationDataServiceFactory(Provider<Application> applicationProvider, Provider<PersistentDataService> persistentDataServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
  }

  @Override
  public SecurePersistentDataService get() {
    return Preconditions.checkNotNull(KioskModule.provideStorage(applicationProvider.get(), persistentDataServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationDataServiceFactory create(Provider<Application> applicationProvider, Provider<PersistentDataService> persistentDataServiceProvider) {
    return new ApplicationDataServiceFactory(applicationProvider, persistentDataServiceProvider);
  }
}
