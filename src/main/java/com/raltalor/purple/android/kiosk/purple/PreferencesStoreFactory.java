/*
 * Provides a PersistentDataService built by KioskModule.provideKeyValueStore from the app
 * Resources and a SharedPreferences instance. Both inputs come from providers read anew on every
 * get call, and the static proxy can be called with instances already in hand to bypass the
 * providers.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesStoreFactory implements Factory {
  private final Provider<Resources> resourcesProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesStoreFactory(Provider<Resources> resourcesProvider, Provider<SharedPreferences> preferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * Resources is read before SharedPreferences, in argument order; if the first provider throws,
   * the second is never read.
   */
  public PersistentDataService provideInstance() {
    return proxyProvideKeyValueStore(resourcesProvider.get(), preferencesProvider.get());
  }

  public static PreferencesStoreFactory create(Provider<Resources> resourcesProvider, Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesStoreFactory(resourcesProvider, preferencesProvider);
  }

  public static PersistentDataService proxyProvideKeyValueStore(Resources resources, SharedPreferences preferences) {
    return Preconditions.checkNotNull(KioskModule.provideKeyValueStore(resources, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
