/*
 * Builds the KioskDatabase for Dagger by reading the Application from its provider and passing it
 * to KioskModule.provideKioskDatabase; each get call repeats that call, with no caching here.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory {
  private final Provider<Application> applicationProvider;

  public DatabaseFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public KioskDatabase provideInstance() {
    return proxyProvideKioskDatabase(applicationProvider.get());
  }

  public static DatabaseFactory create(Provider<Application> applicationProvider) {
    return new DatabaseFactory(applicationProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException carrying the given message if the
   * module method returns null, so callers never receive null from this path.
   */
  public static KioskDatabase proxyProvideKioskDatabase(Application application) {
    return Preconditions.checkNotNull(KioskModule.provideKioskDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
