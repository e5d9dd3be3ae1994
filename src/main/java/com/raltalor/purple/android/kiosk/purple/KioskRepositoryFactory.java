/*
 * Builds a KioskSynchronizer from a DatabaseAccess and an IssueStore by handing both to
 * KioskModule.provideSynchronizer. DatabaseAccess is the type KioskDaoFactory produces, and both
 * inputs come from providers that are read again on every get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskRepositoryFactory implements Factory {
  private final Provider<DatabaseAccess> databaseAccessProvider;
  private final Provider<IssueStore> issueStoreProvider;

  public KioskRepositoryFactory(Provider<DatabaseAccess> databaseAccessProvider, Provider<IssueStore> issueStoreProvider) {
    this.databaseAccessProvider = databaseAccessProvider;
    this.issueStoreProvider = issueStoreProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  /**
   * DatabaseAccess is read before IssueStore because Java evaluates arguments left to right; if
   * the first provider throws, the second is never read.
   */
  public KioskSynchronizer provideInstance() {
    return proxyProvideSynchronizer(databaseAccessProvider.get(), issueStoreProvider.get());
  }

  public static KioskRepositoryFactory create(Provider<DatabaseAccess> databaseAccessProvider, Provider<IssueStore> issueStoreProvider) {
    return new KioskRepositoryFactory(databaseAccessProvider, issueStoreProvider);
  }

  public static KioskSynchronizer proxyProvideSynchronizer(DatabaseAccess databaseAccess, IssueStore issueStore) {
    return Preconditions.checkNotNull(KioskModule.provideSynchronizer(databaseAccess, issueStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
