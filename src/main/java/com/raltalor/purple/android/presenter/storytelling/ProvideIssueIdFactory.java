/*
 * Factory for the issue-id String binding, where every get() reruns the module's derivation from
 * the content id.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideIssueIdFactory implements Factory<String> {
  private final ContentLoaderModule module;

  public ProvideIssueIdFactory(ContentLoaderModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideIssueId(module);
  }

  public static ProvideIssueIdFactory create(ContentLoaderModule module) {
    return new ProvideIssueIdFactory(module);
  }

  public static String provideIssueId(ContentLoaderModule module) {
    // A null from ContentIdUtil.getIssueIdFromContentId becomes a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(module.provideIssueId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
