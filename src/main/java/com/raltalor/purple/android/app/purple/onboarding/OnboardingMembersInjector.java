/*
 * Holds providers for the dependencies of HtmlOnboardingFragment and offers static setters that
 * each write one dependency into a fragment field. The setters do not read the providers, so
 * callers pass the values in themselves, and the fields they write must be visible within this
 * package. Each setter just overwrites its field, so calling one twice keeps the last value.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class OnboardingMembersInjector
{
  private final Provider<ActionUrlManager> actionUrlManagerProvider;
  /**
   * Typed as MetadataManager, the interface ActionUrlDispatcher implements; the value goes into
   * the fragment's actionUrlDispatcher field.
   */
  private final Provider<MetadataManager> actionUrlDispatcherProvider;
  private final Provider<KioskLifecycleManager> kioskProvider;
  /**
   * Supplies the view model factory that injectStorytellingPresenter stores in the fragment's
   * viewModelFactory field.
   */
  private final Provider<GenericViewModelFactory<HtmlOnboardingFragmentViewModel>> storytellingPresenterProvider;
  private final Provider<TrackingManager> trackingProvider;
  
  /**
   * Argument order: tracking, kiosk, action url manager, dispatcher, view model factory.
   */
  public OnboardingMembersInjector(Provider<TrackingManager> trackingProvider, Provider<KioskLifecycleManager> kioskProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<MetadataManager> actionUrlDispatcherProvider, Provider<GenericViewModelFactory<HtmlOnboardingFragmentViewModel>> storytellingPresenterProvider)
  {
    this.trackingProvider = trackingProvider;
    this.kioskProvider = kioskProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.actionUrlDispatcherProvider = actionUrlDispatcherProvider;
    this.storytellingPresenterProvider = storytellingPresenterProvider;
  }
  
  public static void injectKioskService(HtmlOnboardingFragment androidContentManager, KioskLifecycleManager kioskService)
  {
    androidContentManager.kioskService = kioskService;
  }
  
  public static void injectActionUrlManager(HtmlOnboardingFragment androidContentManager, ActionUrlManager actionUrlManager)
  {
    androidContentManager.actionUrlManager = actionUrlManager;
  }
  
  public static void injectActionUrlDispatcher(HtmlOnboardingFragment androidContentManager, MetadataManager actionUrlDispatcher)
  {
    androidContentManager.actionUrlDispatcher = actionUrlDispatcher;
  }
  
  public static void injectStorytellingPresenter(HtmlOnboardingFragment androidContentManager, GenericViewModelFactory<HtmlOnboardingFragmentViewModel> viewModelFactory)
  {
    androidContentManager.viewModelFactory = viewModelFactory;
  }
}
