/*
 * Reads raw JavaScript resources into strings and keeps them per resource id. loadJavascript
 * offers the cached string first and reads the resource only when nothing is cached. A successful
 * read is stored, while any read error becomes an empty string that is not stored, so a later call
 * tries the read again.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.content.Context;
import android.util.SparseArray;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptResourceLoader {

  private static final Logger logger = LoggerFactory.getLogger(JavascriptResourceLoader.class);

  /**
   * Keyed by raw resource id; the initial capacity of 5 is not a size limit, and entries are never
   * removed.
   */
  private final SparseArray<String> javascriptCache;

  private final Context context;

  public JavascriptResourceLoader(Context context) {
    this.context = context;
    javascriptCache = new SparseArray<>(5);
  }

  public io.reactivex.Observable<String> loadJavascript(int resourceId) {
    // The cache is checked when this method is called, not on subscription. On a hit, take(1) ends
    // the stream after the cached value, so the resource is never read.
    return getCachedJavascript(resourceId).concatWith(fetchJavascript(resourceId)).take(1);
  }

  private io.reactivex.Observable<String> getCachedJavascript(final int resourceId) {
    if (javascriptCache.get(resourceId) != null) {
      return io.reactivex.Observable.just(javascriptCache.get(resourceId));
    } else {
      return io.reactivex.Observable.empty();
    }
  }

  private io.reactivex.Observable<String> fetchJavascript(final int resourceId) {
    // fromCallable defers the read until subscription, so building this Observable on a cache hit
    // costs no I/O.
    return io.reactivex.Observable.fromCallable(() -> readResource(resourceId))
        .doOnNext(javascript -> cacheJavascript(resourceId, javascript))
        .onErrorReturn(error -> errorFallback(error));
  }

  private String readResource(int resourceId) throws Exception {
    try (final InputStream inputStream = context.getResources().openRawResource(resourceId)) {
      return IOUtils.toString(inputStream, Charsets.UTF_8);
    } catch (IOException e) {
      // Only IOException is logged here; other exceptions from opening the resource still end as
      // the empty fallback.
      logger.warn("Error loading javascript with id {}: {}", context.getResources().getResourceName(resourceId), e);
      throw e;
    }
  }

  private void cacheJavascript(int resourceId, String javascript) throws Exception {
    javascriptCache.put(resourceId, javascript);
  }

  private static String errorFallback(Throwable throwable) throws Exception {
    return "";
  }
}
