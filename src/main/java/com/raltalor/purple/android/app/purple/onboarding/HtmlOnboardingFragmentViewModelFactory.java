/*
 * Dagger factory for HtmlOnboardingFragmentViewModel that keeps three providers and builds a new
 * view model from them on every get. The dependencies are looked up when a model is built, not
 * when the factory is created, so a factory made early hands out models built from what the
 * providers return at that later time.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HtmlOnboardingFragmentViewModelFactory
  implements Factory<HtmlOnboardingFragmentViewModel>
{
  private final Provider<AppConfig2> configurationManagerProvider;
  private final Provider<DynamicConfigManager> dynamicConfigManagerProvider;
  private final Provider<PersistentDataService> persistentDataServiceProvider;
  
  public HtmlOnboardingFragmentViewModelFactory(Provider<PersistentDataService> persistentDataServiceProvider, Provider<AppConfig2> configurationManagerProvider, Provider<DynamicConfigManager> dynamicConfigManagerProvider)
  {
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.dynamicConfigManagerProvider = dynamicConfigManagerProvider;
  }
  
  /**
   * Static entry point taking the same argument order as the constructor: persistence, app config,
   * dynamic config.
   */
  public static HtmlOnboardingFragmentViewModelFactory create(Provider<PersistentDataService> persistentDataServiceProvider, Provider<AppConfig2> configurationManagerProvider, Provider<DynamicConfigManager> dynamicConfigManagerProvider)
  {
    return new HtmlOnboardingFragmentViewModelFactory(persistentDataServiceProvider, configurationManagerProvider, dynamicConfigManagerProvider);
  }
  
  @Override
  public HtmlOnboardingFragmentViewModel get()
  {
    return newInstance();
  }
  
  public HtmlOnboardingFragmentViewModel newInstance()
  {
    // Providers are asked in argument order, persistence first, and each newInstance or get call
    // asks all three again.
    return new HtmlOnboardingFragmentViewModel(persistentDataServiceProvider.get(), configurationManagerProvider.get(), dynamicConfigManagerProvider.get());
  }
}
