/*
 * Assigns the fragment's four injected dependencies through static setters that write its
 * package-visible fields directly. The constructor stores five providers, including an event bus
 * provider, but the static methods take their values as arguments and do not read the stored
 * providers.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptioncodes;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SubscriptionCodesMembersInjector {
  /**
   * Event bus provider with no matching injector method here.
   */
  private final Provider<de.psdev.asyncotto.EventBus> bus;

  private final Provider<KioskSyncManager> issueRepositoryProvider;

  private final Provider<KioskConfiguration> subscriptionStateProvider;

  private final Provider<KioskService> codeStoreProvider;

  private final Provider<ConnectivityService> connectivityMonitorProvider;

  /**
   * Stores each provider as given.
   */
  public SubscriptionCodesMembersInjector(Provider<de.psdev.asyncotto.EventBus> bus,
      Provider<KioskSyncManager> issueRepositoryProvider,
      Provider<KioskConfiguration> subscriptionStateProvider,
      Provider<KioskService> codeStoreProvider,
      Provider<ConnectivityService> connectivityMonitorProvider) {
    this.bus = bus;
    this.issueRepositoryProvider = issueRepositoryProvider;
    this.subscriptionStateProvider = subscriptionStateProvider;
    this.codeStoreProvider = codeStoreProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
  }

  public static void injectIssueRepository(SubscriptionCodesFragment instance,
      KioskSyncManager issueRepository) {
    // Writes the issue lookup that onStart uses.
    instance.issueRepository = issueRepository;
  }

  public static void injectSubscriptionState(SubscriptionCodesFragment instance,
      KioskConfiguration subscriptionState) {
    // Writes the configuration that controls section visibility.
    instance.subscriptionState = subscriptionState;
  }

  public static void injectCodeStore(SubscriptionCodesFragment instance, KioskService codeStore) {
    // Writes the code store that submissions, deletions and the listener use.
    instance.codeStore = codeStore;
  }

  public static void injectConnectivityMonitor(SubscriptionCodesFragment instance,
      ConnectivityService connectivityMonitor) {
    // Writes the connectivity service that gates the add button.
    instance.connectivityMonitor = connectivityMonitor;
  }
}
