/*
 * Builds the kiosk's catalog sync manager from seventeen providers, one per constructor argument.
 * The providers are stored at construction and asked for their values only inside get(), so
 * building the factory resolves nothing. Each provider's own binding decides whether a get() sees
 * a shared or a fresh dependency. Every get() constructs a new KioskSyncManager, and this class
 * keeps no instance of its own.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/** The kiosk's catalog sync manager (KioskSyncManager, the PurpleKioskManager). */
public final class PurpleKioskManagerFactory implements Factory<KioskSyncManager> {
  /**
   * Each provider field is final and set once by the constructor; none is checked for null, so a
   * missing provider shows up only as a NullPointerException when get() runs.
   */
  private final Provider<Application> application;
  private final Provider<KioskLifecycleManager> lifecycleManager;
  private final Provider<NavigationRepository> navigationRepository;
  private final Provider<IssueContentManager> issueContentManager;
  private final Provider<ConnectivityService> connectivity;
  private final Provider<ByteStorage> byteStorage;
  private final Provider<KioskAPI> kioskApi;
  private final Provider<KioskSynchronizer> synchronizer;
  private final Provider<KioskService> kioskService;
  private final Provider<PersistentDataService> persistentDataService;
  private final Provider<KioskConfiguration> configuration;
  private final Provider<EntitlementManager> entitlementManager;
  private final Provider<ActionUrlManager> actionUrlManager;
  private final Provider<IssueStore> issueStore;
  private final Provider<KioskFragmentFactory> fragmentFactory;
  private final Provider<DatabaseAccess> databaseAccess;
  private final Provider<AppLifecycleService> appLifecycleService;

  /**
   * Takes the providers in the same order as create() and as the KioskSyncManager constructor call
   * in get(); adding a dependency means changing the field list, this signature, create() and
   * get() together.
   */
  public PurpleKioskManagerFactory(Provider<Application> application, Provider<KioskLifecycleManager> lifecycleManager, Provider<NavigationRepository> navigationRepository,
                                   Provider<IssueContentManager> issueContentManager, Provider<ConnectivityService> connectivity, Provider<ByteStorage> byteStorage,
                                   Provider<KioskAPI> kioskApi, Provider<KioskSynchronizer> synchronizer, Provider<KioskService> kioskService,
                                   Provider<PersistentDataService> persistentDataService, Provider<KioskConfiguration> configuration,
                                   Provider<EntitlementManager> entitlementManager, Provider<ActionUrlManager> actionUrlManager, Provider<IssueStore> issueStore,
                                   Provider<KioskFragmentFactory> fragmentFactory, Provider<DatabaseAccess> databaseAccess, Provider<AppLifecycleService> appLifecycleService) {
    this.application = application;
    this.lifecycleManager = lifecycleManager;
    this.navigationRepository = navigationRepository;
    this.issueContentManager = issueContentManager;
    this.connectivity = connectivity;
    this.byteStorage = byteStorage;
    this.kioskApi = kioskApi;
    this.synchronizer = synchronizer;
    this.kioskService = kioskService;
    this.persistentDataService = persistentDataService;
    this.configuration = configuration;
    this.entitlementManager = entitlementManager;
    this.actionUrlManager = actionUrlManager;
    this.issueStore = issueStore;
    this.fragmentFactory = fragmentFactory;
    this.databaseAccess = databaseAccess;
    this.appLifecycleService = appLifecycleService;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are resolved from application to
   * appLifecycleService, and one that throws stops the build before later ones are asked.
   */
  @Override
  public KioskSyncManager get() {
    // The argument order is positional: the constructor receives the values in exactly this
    // sequence, so reordering here without reordering there hands values to the wrong parameters
    // wherever their types allow it.
    return new KioskSyncManager(application.get(), lifecycleManager.get(), navigationRepository.get(), issueContentManager.get(), connectivity.get(),
        byteStorage.get(), kioskApi.get(), synchronizer.get(), kioskService.get(), persistentDataService.get(), configuration.get(),
        entitlementManager.get(), actionUrlManager.get(), issueStore.get(), fragmentFactory.get(), databaseAccess.get(), appLifecycleService.get());
  }

  /**
   * Static entry point equal to calling the constructor; it adds no checks or caching, so two
   * create() calls with the same providers give two independent factories.
   */
  public static PurpleKioskManagerFactory create(Provider<Application> application, Provider<KioskLifecycleManager> lifecycleManager, Provider<NavigationRepository> navigationRepository,
                                                 Provider<IssueContentManager> issueContentManager, Provider<ConnectivityService> connectivity, Provider<ByteStorage> byteStorage,
                                                 Provider<KioskAPI> kioskApi, Provider<KioskSynchronizer> synchronizer, Provider<KioskService> kioskService,
                                                 Provider<PersistentDataService> persistentDataService, Provider<KioskConfiguration> configuration,
                                                 Provider<EntitlementManager> entitlementManager, Provider<ActionUrlManager> actionUrlManager, Provider<IssueStore> issueStore,
                                                 Provider<KioskFragmentFactory> fragmentFactory, Provider<DatabaseAccess> databaseAccess, Provider<AppLifecycleService> appLifecycleService) {
    return new PurpleKioskManagerFactory(application, lifecycleManager, navigationRepository, issueContentManager, connectivity, byteStorage, kioskApi, synchronizer,
        kioskService, persistentDataService, configuration, entitlementManager, actionUrlManager, issueStore, fragmentFactory, databaseAccess, appLifecycleService);
  }
}
