/*
 * Formats a byte count as readable file-size text by delegating to AndroidUtils.formatFileSize.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.commons.util.AndroidUtils;

public final class FormatBytesKt
{
  public static final String formatBytes(long bytes)
  {
    String formatted = AndroidUtils.formatFileSize(bytes);
    return formatted;
  }
}
