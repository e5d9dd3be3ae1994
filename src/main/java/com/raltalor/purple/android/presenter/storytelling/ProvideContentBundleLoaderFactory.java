package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.commons.view.webview.PurpleContentBundleLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContentBundleLoaderFactory implements Factory<ContentBundleLoader> {
  private final ContentLoaderModule module;

  private final Provider<PurpleContentBundleLoader> purpleContentBundleLoaderProvider;

  public ProvideContentBundleLoaderFactory(ContentLoaderModule module,
      Provider<PurpleContentBundleLoader> purpleContentBundleLoaderProvider) {
    this.module = module;
    this.purpleContentBundleLoaderProvider = purpleContentBundleLoaderProvider;
  }

  @Override
  public ContentBundleLoader get() {
    return provideContentBundleLoader(module, purpleContentBundleLoaderProvider.get());
  }

  public static ProvideContentBundleLoaderFactory create(ContentLoaderModule module,
      Provider<PurpleContentBundleLoader> purpleContentBundleLoaderProvider) {
    return new ProvideContentBundleLoaderFactory(module, purpleContentBundleLoaderProvider);
  }

  public static ContentBundleLoader provideContentBundleLoader(ContentLoaderModule module,
      PurpleContentBundleLoader purpleContentBundleLoader) {
    return Preconditions.checkNotNull(module.provideContentBundleLoader(purpleContentBundleLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
