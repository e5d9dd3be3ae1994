/*
 * Loads a content bundle for a content provider by delegating to the static loader in the bundle
 * package and returning its Single unchanged, so callers get that loader's result or error.
 */
package com.raltalor.purple.android.commons.view.webview;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentProvider;

import io.reactivex.Single;

/**
 * Purple standard implementation of the [ContentBundleLoader].
 */
public final class BundleLoader implements ContentBundleLoader {

  @Override
  public Single<ContentBundle> loadContentBundle(ContentProvider contentProvider) {
    Single<ContentBundle> bundleSingle = com.raltalor.purple.android.commons.bundle.ContentBundleLoader.load(contentProvider);
    return bundleSingle;
  }
}
