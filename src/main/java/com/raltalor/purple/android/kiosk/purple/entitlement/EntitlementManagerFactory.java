/*
 * Builds PurpleEntitlementManager instances for dependency injection: it keeps one provider per
 * constructor argument and, on each get, asks every provider for a value and passes the values to
 * the constructor. It can reach the package-private constructor because it sits in the same
 * package. No manager is cached, so each call builds a new one, and because the constructor sets
 * the HAS_ENTITLEMENT_LOGIN user property, may persist the login state and reason, and registers
 * itself with the MetadataManager, each call repeats those effects.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EntitlementManagerFactory implements Factory<PurpleEntitlementManager> {
  private final Provider<KioskConfiguration> configProvider;

  private final Provider<PersistentDataService> persistentDataServiceProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<EntitlementAPI> entitlementApiProvider;

  private final Provider<KioskNavigator> kioskNavigatorProvider;

  private final Provider<MenuItemsHost> menuItemsHostProvider;

  private final Provider<MetadataManager> metadataManagerProvider;

  public EntitlementManagerFactory(
      Provider<KioskConfiguration> configProvider,
      Provider<PersistentDataService> persistentDataServiceProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<EntitlementAPI> entitlementApiProvider,
      Provider<KioskNavigator> kioskNavigatorProvider,
      Provider<MenuItemsHost> menuItemsHostProvider,
      Provider<MetadataManager> metadataManagerProvider) {
    this.configProvider = configProvider;
    this.persistentDataServiceProvider = persistentDataServiceProvider;
    this.retrofitProvider = retrofitProvider;
    this.entitlementApiProvider = entitlementApiProvider;
    this.kioskNavigatorProvider = kioskNavigatorProvider;
    this.menuItemsHostProvider = menuItemsHostProvider;
    this.metadataManagerProvider = metadataManagerProvider;
  }

  @Override
  public PurpleEntitlementManager get() {
    return createInstance();
  }

  public PurpleEntitlementManager createInstance() {
    // Arguments follow the constructor's parameter order: settings, preferences, retrofit,
    // entitlementApi, then the KioskNavigator, MenuItemsHost and MetadataManager; every provider
    // is asked for a value again on each call.
    return new PurpleEntitlementManager(
        configProvider.get(), 
        persistentDataServiceProvider.get(), 
        retrofitProvider.get(), 
        entitlementApiProvider.get(), 
        kioskNavigatorProvider.get(), 
        menuItemsHostProvider.get(), 
        metadataManagerProvider.get());
  }

  /**
   * Only wraps the providers; no provider is called until get or createInstance runs.
   */
  public static EntitlementManagerFactory create(
      Provider<KioskConfiguration> configProvider,
      Provider<PersistentDataService> persistentDataServiceProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<EntitlementAPI> entitlementApiProvider,
      Provider<KioskNavigator> kioskNavigatorProvider,
      Provider<MenuItemsHost> menuItemsHostProvider,
      Provider<MetadataManager> metadataManagerProvider) {
    return new EntitlementManagerFactory(
        configProvider, 
        persistentDataServiceProvider, 
        retrofitProvider, 
        entitlementApiProvider, 
        kioskNavigatorProvider, 
        menuItemsHostProvider, 
        metadataManagerProvider);
  }
}
