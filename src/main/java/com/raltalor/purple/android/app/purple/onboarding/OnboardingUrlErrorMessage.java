/*
 * Log message supplier for onboarding url failures; it builds "Error loading onboarding url: "
 * plus the throwable's message only when invoked, and a null message shows as "null".
 */
package com.raltalor.purple.android.app.purple.onboarding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OnboardingUrlErrorMessage
  extends Lambda
  implements Function0
{
  final Throwable throwable;

  OnboardingUrlErrorMessage(Throwable throwable)
  {
    super(0);
    this.throwable = throwable;
  }

  @Override
  public Object invoke()
  {
    return buildErrorMessage();
  }
  
  public final String buildErrorMessage()
  {
    return "Error loading onboarding url: " + throwable.getMessage();
  }
}
