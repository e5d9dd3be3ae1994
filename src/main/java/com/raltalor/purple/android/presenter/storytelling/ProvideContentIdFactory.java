/*
 * Factory for the content-id String binding, where each get() asks
 * ContentLoaderModule.provideContentId again and rejects a null result.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContentIdFactory implements Factory<String> {
  private final ContentLoaderModule module;

  public ProvideContentIdFactory(ContentLoaderModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideContentId(module);
  }

  public static ProvideContentIdFactory create(ContentLoaderModule module) {
    return new ProvideContentIdFactory(module);
  }

  public static String provideContentId(ContentLoaderModule module) {
    // checkNotNull throws NullPointerException with this message if the module holds a null
    // content id.
    return Preconditions.checkNotNull(module.provideContentId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
