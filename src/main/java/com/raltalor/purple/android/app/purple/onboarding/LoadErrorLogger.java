/*
 * Error callback for the onboarding url stream that logs each failure at error level on the view
 * model's logger, with the throwable attached.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import io.reactivex.functions.Consumer;

final class LoadErrorLogger<T>
  implements Consumer<Throwable>
{
  public static final LoadErrorLogger INSTANCE = new LoadErrorLogger();
  
  @Override
  public final void accept(Throwable throwable)
  {
    HtmlOnboardingFragmentViewModel.Companion.getLogger().error(throwable, new OnboardingUrlErrorMessage(throwable));
  }
}
