/*
 * Factory for the ContentBundleLoader binding. It pulls a BundleLoader from its provider and
 * passes it through ContentLoaderModule.provideContentBundleLoader. The static method lets callers
 * do the same without building the factory object.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.commons.view.webview.BundleLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContentBundleLoaderFactory implements Factory<ContentBundleLoader> {
  private final ContentLoaderModule module;

  private final Provider<BundleLoader> purpleContentBundleLoaderProvider;

  public ProvideContentBundleLoaderFactory(ContentLoaderModule module,
      Provider<BundleLoader> purpleContentBundleLoaderProvider) {
    this.module = module;
    this.purpleContentBundleLoaderProvider = purpleContentBundleLoaderProvider;
  }

  @Override
  public ContentBundleLoader get() {
    // The provider is asked again on every get(), so no loader is cached at this level.
    return provideContentBundleLoader(module, purpleContentBundleLoaderProvider.get());
  }

  public static ProvideContentBundleLoaderFactory create(ContentLoaderModule module,
      Provider<BundleLoader> purpleContentBundleLoaderProvider) {
    return new ProvideContentBundleLoaderFactory(module, purpleContentBundleLoaderProvider);
  }

  public static ContentBundleLoader provideContentBundleLoader(ContentLoaderModule module,
      BundleLoader purpleContentBundleLoader) {
    // A null result from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(module.provideContentBundleLoader(purpleContentBundleLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
