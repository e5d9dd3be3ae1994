/*
 * Bridge object exposed to the onboarding page's JavaScript so the page can close onboarding. Each
 * call is posted to the Android main thread and handed to the listener there, so the listener can
 * work with views, and the call returns to the script before the listener runs.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import android.webkit.JavascriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mu.KLogging;

public final class OnboardingJavascriptInterface
{
  public static final OnboardingJavascriptInterface.Companion Companion = new OnboardingJavascriptInterface.Companion();
  private final OnboardingListener onboardingListener;
  
  public OnboardingJavascriptInterface(OnboardingListener onboardingListener)
  {
    this.onboardingListener = onboardingListener;
  }
  
  /**
   * Only methods carrying this annotation are reachable from the page script.
   */
  @JavascriptInterface
  public final void closeOnboarding(final boolean showAgain)
  {
    // Called from the web view's thread; the listener runs on the main thread
    AndroidSchedulers.mainThread().scheduleDirect(new Runnable()
    {
      @Override
      public final void run()
      {
        onboardingListener.closeOnboarding(showAgain);
      }
    });
  }

  public static final class Companion
    extends KLogging
  {
    private Companion()
    {
    }
  }
}
