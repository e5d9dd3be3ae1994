/*
 * Creates a new HtmlEntitlementLoginFragmentViewModel each time get() is called, taking one value
 * from each of five providers. The constructor and create() take providers in the order
 * configuration, metadata, sync, entitlement manager, login mode, which is also the view model's
 * argument order. The fields are declared in a different order, so edits should follow parameter
 * names rather than positions. Nothing is cached here, so any reuse of instances comes from the
 * providers themselves.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntitlementPresenterFactory2 implements Factory<HtmlEntitlementLoginFragmentViewModel> {
  private final Provider<KioskConfiguration> kioskConfigurationProvider;
  private final Provider<EntitlementManager> entitlementManagerProvider;
  private final Provider<LoginMode> loginModeProvider;
  private final Provider<MetadataManager> metadataManagerProvider;
  private final Provider<KioskSyncManager> kioskSyncManagerProvider;

  public EntitlementPresenterFactory2(Provider<KioskConfiguration> kioskConfigurationProvider, Provider<MetadataManager> metadataManagerProvider,
                                      Provider<KioskSyncManager> kioskSyncManagerProvider, Provider<EntitlementManager> entitlementManagerProvider,
                                      Provider<LoginMode> loginModeProvider) {
    this.kioskConfigurationProvider = kioskConfigurationProvider;
    this.metadataManagerProvider = metadataManagerProvider;
    this.kioskSyncManagerProvider = kioskSyncManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.loginModeProvider = loginModeProvider;
  }

  @Override
  public HtmlEntitlementLoginFragmentViewModel get() {
    // Each provider is queried anew on every call. The argument order must stay in step with the
    // view model constructor.
    return new HtmlEntitlementLoginFragmentViewModel(kioskConfigurationProvider.get(),
        metadataManagerProvider.get(),
        kioskSyncManagerProvider.get(),
        entitlementManagerProvider.get(),
        loginModeProvider.get());
  }

  /**
   * Static entry point equal to the constructor, with the same parameter order.
   */
  public static EntitlementPresenterFactory2 create(Provider<KioskConfiguration> kioskConfigurationProvider,
                                                    Provider<MetadataManager> metadataManagerProvider,
                                                    Provider<KioskSyncManager> kioskSyncManagerProvider,
                                                    Provider<EntitlementManager> entitlementManagerProvider,
                                                    Provider<LoginMode> loginModeProvider) {
    return new EntitlementPresenterFactory2(kioskConfigurationProvider, metadataManagerProvider, kioskSyncManagerProvider, entitlementManagerProvider, loginModeProvider);
  }
}
