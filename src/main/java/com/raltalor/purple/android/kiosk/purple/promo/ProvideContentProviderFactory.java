/*
 * Dagger factory that, on each get, takes an IssueContentManager from its provider and passes it
 * to KioskPromoModule.provideContentProvider. Every call therefore builds a new adapter over the
 * module's content id. A null result is rejected with a NullPointerException carrying the given
 * message.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideContentProviderFactory implements Factory<ResourceStore> {
  private final KioskPromoModule module;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  public ProvideContentProviderFactory(
      KioskPromoModule module, Provider<IssueContentManager> issueContentManagerProvider) {
    this.module = module;
    this.issueContentManagerProvider = issueContentManagerProvider;
  }

  @Override
  public ResourceStore get() {
    return provideContentProviderInstance();
  }

  public ResourceStore provideContentProviderInstance() {
    return provideContentProviderFor(module, issueContentManagerProvider.get());
  }

  /**
   * Static form that takes a ready manager, so callers can skip the provider.
   */
  public static ResourceStore provideContentProviderFor(
      KioskPromoModule module, IssueContentManager issueContentManager) {
    return Preconditions.checkNotNull(module.provideContentProvider(issueContentManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
