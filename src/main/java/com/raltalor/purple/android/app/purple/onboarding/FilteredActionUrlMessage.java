/*
 * Log message supplier for a filtered action url; the text "Filtered action url " plus the url is
 * built only when invoke is called, not when the object is created.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FilteredActionUrlMessage
  extends Lambda
  implements Function0
{
  final String url;

  FilteredActionUrlMessage(String url)
  {
    super(0);
    this.url = url;
  }

  @Override
  public Object invoke()
  {
    return buildMessage();
  }
  
  public final String buildMessage()
  {
    return "Filtered action url " + url;
  }
}
