/*
 * Provides a DatabaseAccess for Dagger by passing the KioskContentRepository from its provider to
 * KioskModule.provideKioskAction. KioskRepositoryFactory takes a DatabaseAccess provider as its
 * first input.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskDaoFactory implements Factory {
  private final Provider<KioskContentRepository> repositoryProvider;

  public KioskDaoFactory(Provider<KioskContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * The repository provider is read on every call; whether the same repository comes back each
   * time depends on how that provider is scoped.
   */
  public DatabaseAccess provideInstance() {
    return proxyProvideKioskAction(repositoryProvider.get());
  }

  public static KioskDaoFactory create(Provider<KioskContentRepository> repositoryProvider) {
    return new KioskDaoFactory(repositoryProvider);
  }

  public static DatabaseAccess proxyProvideKioskAction(KioskContentRepository repository) {
    return Preconditions.checkNotNull(KioskModule.provideKioskAction(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
