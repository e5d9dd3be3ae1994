/*
 * Writes injected dependencies into PromoFragment's package-private fields, and each static method
 * sets exactly one field. Those fields cannot be private for that reason. The injection must
 * finish before the fragment's view is created, because onViewCreated, the download path and the
 * action handlers read these fields, most of them without null checks. The constructor keeps one
 * Provider per dependency, in a fixed order that callers must match.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import javax.inject.Provider;

public final class PromoFragment_MembersInjector {
  private final Provider<de.psdev.asyncotto.EventBus> analyticsProvider;

  private final Provider<KioskSyncManager> componentProvider;

  private final Provider<KioskConfiguration> promoFactoryProvider;

  private final Provider<IssueContentManager> issueContentManagerProvider;

  private final Provider<ConnectivityService> networkMonitorProvider;

  private final Provider<KioskLifecycleManager> kioskContextProvider;

  private final Provider<StorytellingFragmentFactory> fragmentFactoryProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<ResourceStore> contentProviderProvider;

  public PromoFragment_MembersInjector(
      Provider<de.psdev.asyncotto.EventBus> analyticsProvider,
      Provider<KioskSyncManager> componentProvider,
      Provider<KioskConfiguration> promoFactoryProvider,
      Provider<IssueContentManager> issueContentManagerProvider,
      Provider<ConnectivityService> networkMonitorProvider,
      Provider<KioskLifecycleManager> kioskContextProvider,
      Provider<StorytellingFragmentFactory> fragmentFactoryProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider,
      Provider<ResourceStore> contentProviderProvider) {
    this.analyticsProvider = analyticsProvider;
    this.componentProvider = componentProvider;
    this.promoFactoryProvider = promoFactoryProvider;
    this.issueContentManagerProvider = issueContentManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.kioskContextProvider = kioskContextProvider;
    this.fragmentFactoryProvider = fragmentFactoryProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.contentProviderProvider = contentProviderProvider;
  }

  /**
   * Sets kioskComponent, the source of kiosk state that PromoFragment reads in onViewCreated.
   */
  public static void injectComponent(PromoFragment instance, KioskSyncManager component) {
    instance.kioskComponent = component;
  }

  public static void injectPromoFactory(PromoFragment instance, KioskConfiguration promoFactory) {
    instance.promoFactory = promoFactory;
  }

  /**
   * The fresh-start path observes issue state through this manager, so it must be set before the
   * view is created.
   */
  public static void injectIssueContentManager(
      PromoFragment instance, IssueContentManager issueContentManager) {
    instance.issueContentManager = issueContentManager;
  }

  /**
   * onDestroy tolerates a null value here, but requestDownload and onConnected do not.
   */
  public static void injectNetworkMonitor(
      PromoFragment instance, ConnectivityService networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  /**
   * performAction and postUrlEvent both dereference this field without a null check.
   */
  public static void injectKioskContext(
      PromoFragment instance, KioskLifecycleManager kioskContext) {
    instance.kioskContext = kioskContext;
  }

  /**
   * The method name differs from the field it sets, storytellingFragmentFactory.
   */
  public static void injectFragmentFactory(
      PromoFragment instance, StorytellingFragmentFactory storytellingFragmentFactory) {
    instance.storytellingFragmentFactory = storytellingFragmentFactory;
  }

  public static void injectContentManager(PromoFragment instance, ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  /**
   * Used only when handling ActionUrlAction. Open-action widgets take their manager from
   * kioskContext instead.
   */
  public static void injectActionUrlManager(
      PromoFragment instance, ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  /**
   * PromoFragment consults this store to resolve scheme-less widget URLs.
   */
  public static void injectContentProvider(
      PromoFragment instance, ResourceStore contentProvider) {
    instance.contentProvider = contentProvider;
  }
}
