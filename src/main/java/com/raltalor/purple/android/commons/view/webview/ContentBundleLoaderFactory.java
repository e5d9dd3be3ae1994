/*
 * Hands out BundleLoader instances through one shared factory instance; every get or
 * createBundleLoader call builds a new BundleLoader, which holds no state.
 */
package com.raltalor.purple.android.commons.view.webview;

import dagger.internal.Factory;

public final class ContentBundleLoaderFactory implements Factory {

  private final static ContentBundleLoaderFactory INSTANCE = new ContentBundleLoaderFactory();

  /**
   * Factory is used as a raw type here, so get is declared to return Object and callers must cast
   * the result.
   */
  @Override
  public Object get() {
    return createBundleLoader();
  }

  public BundleLoader createBundleLoader() {
    return new BundleLoader();
  }

  public static ContentBundleLoaderFactory getInstance() {
    return INSTANCE;
  }
}
