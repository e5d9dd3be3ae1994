/*
 * Decides whether the onboarding screen should appear and supplies its URL to the UI. The remotely
 * configured onboarding version is compared with the version saved when the user last closed
 * onboarding without asking to see it again. Saving that version keeps isOnboardingPending false
 * until the remote version changes. The URL is read lazily on an IO thread and exposed as
 * LiveData.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import mu.KLogging;

public final class HtmlOnboardingFragmentViewModel
  extends ViewModel
{
  public static final HtmlOnboardingFragmentViewModel.Companion Companion = new HtmlOnboardingFragmentViewModel.Companion();
  private final AppConfig2 configurationManager;
  private final DynamicConfigManager dynamicConfigManager;
  private final Lazy onboardingUrl$delegate;
  private final PersistentDataService persistentDataService;
  
  public HtmlOnboardingFragmentViewModel(PersistentDataService persistentDataService, AppConfig2 configurationManager, DynamicConfigManager dynamicConfigManager)
  {
    this.persistentDataService = persistentDataService;
    this.configurationManager = configurationManager;
    this.dynamicConfigManager = dynamicConfigManager;
    // Built on the first getOnboardingUrl call, then reused. The config read runs only once the
    // LiveData gains an active observer.
    onboardingUrl$delegate = LazyKt.lazy(() -> {
      Flowable<String> onboardingUrl = Observable.fromCallable(this.configurationManager::getOnboardingUrl)
          .subscribeOn(Schedulers.io())
          .doOnError(LoadErrorLogger.INSTANCE)
          .toFlowable(BackpressureStrategy.LATEST);
      LiveData<String> data = LiveDataReactiveStreams.fromPublisher(onboardingUrl);
      return data;
    });
  }
  
  public final void closeOnboarding(boolean showAgain)
  {
    // Remember the shown version unless the onboarding should appear again
    if (!showAgain)
    {
      String onboardingVersion = dynamicConfigManager.getString("onboarding_version");
      if (onboardingVersion == null) {
        // Uses the same fallback as isOnboardingPending. With no remote version, "__unknown__" is
        // stored, and the pending check then compares "__unknown__" with "__unknown__" and returns
        // false.
        onboardingVersion = "__unknown__";
      }
      persistentDataService.store(R.string.pref_app_onboarding_shown_version, onboardingVersion);
    }
  }
  
  /** Whether the onboarding is to be shown: it is enabled and its current version was not closed for good yet. */
  public final boolean isOnboardingPending()
  {
    String onboardingVersion = dynamicConfigManager.getString("onboarding_version");
    // This is null before any close, so an enabled onboarding counts as pending on first launch.
    String shownVersion = persistentDataService.restore(R.string.pref_app_onboarding_shown_version, (String) null);
    return configurationManager.isOnboardingEnabled() && !(onboardingVersion == null ? "__unknown__" : onboardingVersion).equals(shownVersion);
  }

  public final LiveData<String> getOnboardingUrl()
  {
    // Returns the same LiveData instance on every call.
    return (LiveData)onboardingUrl$delegate.getValue();
  }

  public static final class Companion
    extends KLogging
  {
    private Companion()
    {
    }
  }
}
