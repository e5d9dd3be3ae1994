/*
 * Exposes the PurpleIssueContentManager under the IssueContentManager type by passing it to
 * KioskModule.provideIssueContentManager. Injection points that ask for IssueContentManager
 * receive whatever that module method returns for the provided content manager, which is fetched
 * anew on each get call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceKioskFactory implements Factory {
  private final Provider<PurpleIssueContentManager> contentManagerProvider;

  public ServiceKioskFactory(Provider<PurpleIssueContentManager> contentManagerProvider) {
    this.contentManagerProvider = contentManagerProvider;
  }

  @Override
  public Object get() {
    return provideInstance();
  }

  public IssueContentManager provideInstance() {
    return proxyProvideContentManager(contentManagerProvider.get());
  }

  public static ServiceKioskFactory create(Provider<PurpleIssueContentManager> contentManagerProvider) {
    return new ServiceKioskFactory(contentManagerProvider);
  }

  /**
   * The null check makes a null result fail here with NullPointerException rather than at the
   * injection point.
   */
  public static IssueContentManager proxyProvideContentManager(PurpleIssueContentManager contentManager) {
    return Preconditions.checkNotNull(KioskModule.provideIssueContentManager(contentManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
