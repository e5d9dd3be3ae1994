/*
 * Holds providers for the collaborators of InAppBrowserActivity and offers a static helper that
 * writes an ObservableStore into the activity's accessController field. The constructor only
 * stores the seven providers it receives. The helper is the only member here that touches an
 * activity.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

public final class InAppBrowserInjector {
  private final javax.inject.Provider<AppStatusManager> appStatusManager;

  private final javax.inject.Provider<ActionUrlManager> actionUrlManager;

  private final javax.inject.Provider<AppConfigProvider> config;

  private final javax.inject.Provider<TrackingManager> trackingManager;

  private final javax.inject.Provider<KioskLifecycleManager> kioskLifecycleManager;

  private final javax.inject.Provider<ResourceManager> resourceManager;

  private final javax.inject.Provider<ObservableStore> appManager;

  public InAppBrowserInjector(javax.inject.Provider<AppStatusManager> appStatusManagerProvider, javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider, javax.inject.Provider<AppConfigProvider> configProvider, javax.inject.Provider<TrackingManager> trackingManagerProvider, javax.inject.Provider<ResourceManager> resourceManagerProvider, javax.inject.Provider<KioskLifecycleManager> kioskLifecycleManagerProvider, javax.inject.Provider<ObservableStore> appManagerProvider) {
    appStatusManager = appStatusManagerProvider;
    actionUrlManager = actionUrlManagerProvider;
    config = configProvider;
    trackingManager = trackingManagerProvider;
    // Assignments go by name, so the resource manager provider (fifth parameter) and the kiosk
    // lifecycle provider (sixth) land in their matching fields even though those fields are
    // declared in the other order.
    resourceManager = resourceManagerProvider;
    kioskLifecycleManager = kioskLifecycleManagerProvider;
    appManager = appManagerProvider;
  }

  /**
   * Writes the store straight into the field, so the activity must allow package access to
   * accessController.
   */
  public static void injectActivityHelper(InAppBrowserActivity instance, ObservableStore activityHelper) {
    instance.accessController = activityHelper;
  }

}
