/*
 * Callback told to close onboarding, with a flag saying whether it should show again.
 */
package com.raltalor.purple.android.app.purple.onboarding;

public abstract interface OnboardingListener
{
  public abstract void closeOnboarding(boolean showAgain);
}
