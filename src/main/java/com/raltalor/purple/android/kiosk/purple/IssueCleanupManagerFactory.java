/*
 * Exposes a PurpleIssueCleanupManager under the IssueCleanupManager type by passing the provided
 * instance to KioskModule.provideKioskListener. Callers build this factory with its public
 * constructor and call get or provideInstance; each call reads the provider again.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.IssueCleanupManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IssueCleanupManagerFactory implements Factory {
  private final Provider<PurpleIssueCleanupManager> cleanupManagerProvider;

  public IssueCleanupManagerFactory(Provider<PurpleIssueCleanupManager> cleanupManagerProvider) {
    this.cleanupManagerProvider = cleanupManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public IssueCleanupManager provideInstance() {
    return proxyProvideKioskListener(cleanupManagerProvider.get());
  }

  public static IssueCleanupManager proxyProvideKioskListener(PurpleIssueCleanupManager cleanupManager) {
    return Preconditions.checkNotNull(KioskModule.provideKioskListener(cleanupManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
