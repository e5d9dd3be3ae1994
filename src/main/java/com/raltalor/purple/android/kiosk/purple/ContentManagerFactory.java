/*
 * Supplies a ContentManager: get() resolves a KioskLifecycleManager, and
 * KioskModule.provideContentManager returns that manager's getContentProvider() value.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContentManagerFactory implements Factory<ContentManager> {
  // Queried on every get(); this factory stores no ContentManager itself.
  private final Provider<KioskLifecycleManager> providerProvider;

  public ContentManagerFactory(Provider<KioskLifecycleManager> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ContentManager get() {
    return proxyProvideContentManager(providerProvider.get());
  }

  public static ContentManagerFactory create(Provider<KioskLifecycleManager> providerProvider) {
    return new ContentManagerFactory(providerProvider);
  }

  // A null result throws NullPointerException carrying the message below instead of reaching
  // injection sites.
  public static ContentManager proxyProvideContentManager(KioskLifecycleManager provider) {
    return Preconditions.checkNotNull(
        KioskModule.provideContentManager(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
