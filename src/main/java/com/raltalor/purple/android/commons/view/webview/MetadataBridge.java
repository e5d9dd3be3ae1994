/*
 * Answers metadata lookups from page JavaScript. Values put locally take precedence, and only keys
 * never put go to the optional fallback manager, which may be set or replaced at any time.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.webkit.JavascriptInterface;

import com.raltalor.purple.android.app.metadata.MetadataManager;

import java.util.HashMap;
import java.util.Map;

public class MetadataBridge {

  private MetadataManager fallbackSource;

  private final Map<String, String> metadata;

  public MetadataBridge() {
    this(null);
  }

  public MetadataBridge(MetadataManager fallbackSource) {
    this.fallbackSource = fallbackSource;
    this.metadata = new HashMap<>();
  }

  @JavascriptInterface
  public String getMetadata(String key) {
    // containsKey is used instead of a null check, so a key put with a null value returns null
    // without asking the fallback.
    if (metadata.containsKey(key)) {
      return metadata.get(key);
    }
    if (fallbackSource != null) {
      return fallbackSource.resolve(key);
    }
    return null;
  }

  public void setFallbackSource(MetadataManager fallbackSource) {
    this.fallbackSource = fallbackSource;
  }

  public void putMetadata(String key, String value) {
    metadata.put(key, value);
  }
}
