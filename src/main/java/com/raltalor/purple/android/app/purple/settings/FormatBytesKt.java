package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.commons.util.Utils;

public final class FormatBytesKt
{
  public static final String formatBytes(long bytes)
  {
    String formatted = Utils.formatBytes(bytes);
    return formatted;
  }
}
