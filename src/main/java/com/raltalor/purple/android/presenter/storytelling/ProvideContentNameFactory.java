/*
 * Factory for the content-name String binding, which delegates to
 * ContentLoaderModule.provideContentName on every get() without caching.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContentNameFactory implements Factory<String> {
  private final ContentLoaderModule module;

  public ProvideContentNameFactory(ContentLoaderModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideContentName(module);
  }

  public static ProvideContentNameFactory create(ContentLoaderModule module) {
    return new ProvideContentNameFactory(module);
  }

  public static String provideContentName(ContentLoaderModule module) {
    // A null name passed to the module's constructor shows up here as a NullPointerException, not
    // when the module is built.
    return Preconditions.checkNotNull(module.provideContentName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
