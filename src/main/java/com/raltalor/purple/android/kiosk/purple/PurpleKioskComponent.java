/*
 * Builds and holds the kiosk's object graph for one Application and one PurpleKioskContext.
 * builder() collects those two values, and build() passes them with three new modules to the
 * constructor, whose initialize wires every provider in dependency order. inject then fills the
 * context's own fields from that graph. Providers wrapped in DoubleCheck give one shared instance
 * per component, while the others ask their factory again on each get. ActivityComponent is
 * created per activity through activityComponentBuilder and reads the outer providers. It builds
 * smaller components for the search, issue preview, login, promo and channel screens, each bound
 * to the values or module its builder took.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.ConnectivityManagerFactory;
import com.raltalor.purple.android.commons.ContextFactory;
import com.raltalor.purple.android.commons.ResourcesFactory;
import com.raltalor.purple.android.commons.SharedPreferencesFactory;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManager;
import com.raltalor.purple.android.kiosk.purple.purchases.PurplePurchaseModule;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManager;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerFactory;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import java.util.Set;
import javax.inject.Provider;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.database.CategoryRepositoryFactory;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;
import com.raltalor.purple.android.kiosk.purple.purchases.BillingServiceStrategyFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.KioskPurchasesManagerFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.SubscriptionChecker;
import okhttp3.HttpUrl;

/**
 * Top-level kiosk component. Every Provider field is assigned in initialize and never reassigned
 * afterwards. Once the constructor returns, any of them may be read, including by the inner
 * components, which reach them through PurpleKioskComponent.this.
 */
public final class PurpleKioskComponent implements PurpleKioskContextComponent {

    /**
     * Not cached. Each get asks ContentManagerFactory again, starting from a lifecycle manager
     * that is itself fetched anew.
     */
    private Provider<ContentManager> contentManagerProvider;

    /**
     * One billing strategy per component, made from the PurplePurchaseModule and the application.
     * Purchases, validation, the URL builder and the context all share it.
     */
    private Provider<BillingServiceStrategy> billingManagerProvider;

    /**
     * Cached, and built on the application and the shared persistent data service. The context
     * receives it in inject.
     */
    private Provider<SecurePersistentDataService> applicationDataServiceProvider;

    /**
     * Unscoped lookup of the system ConnectivityManager through the context provider. Only the
     * connectivity monitor below reads it.
     */
    private Provider<ConnectivityManager> connectivityManagerProvider;

    /**
     * The one ConnectivityService of the component, built from the ConnectivityManager and the
     * context. Many screens receive it to check the network.
     */
    private Provider<ConnectivityService> connectivityMonitorProvider;

    /**
     * Cached Retrofit interface for subscriptions, made on the same retrofitProvider as the
     * entitlement API.
     */
    private Provider<SubscriptionAPI> subscriptionApiProvider;

    /**
     * Cached SubscriptionChecker, built from billing, stored app data, connectivity and the
     * subscription API.
     */
    private Provider<SubscriptionChecker> purchaseValidatorProvider;

    /**
     * The one KioskService of the component. It is handed out under several injector names, for
     * example injectPurchaseManager, injectCodeStore, injectKioskSettings and setKioskNavigator.
     */
    private Provider<KioskService> purchaseManagerProvider;

    /**
     * Cached. The PurpleIssueContentUrlBuilderModule makes it from purchases, request params,
     * billing and entitlement.
     */
    private Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider;

    private Provider<SettingsManager> settingsManagerProvider;

    /**
     * The one PurpleIssueContentManager. issueContentManagerProvider and issueContentManager()
     * both expose it as an IssueContentManager through ServiceKioskFactory.
     */
    private Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider;

    private Provider<NavigationRepository> navigationRepositoryProvider;

    private Provider<IssueContentManager> issueContentManagerProvider;

    private Provider<ByteStorage> byteStorageProvider;

    /**
     * A second Retrofit on the same OkHttpClient and endpoint as retrofitProvider, but cached
     * separately. Only KioskAPI is built from it.
     */
    private Provider<Retrofit> kioskApiRetrofitProvider;

    private Provider<KioskAPI> kioskApiProvider;

    /**
     * Cached KioskDatabase built from the application. kioskDataStoreProvider wraps it in a
     * KioskContentRepository.
     */
    private Provider<KioskDatabase> kioskDatabaseProvider;

    private Provider<KioskContentRepository> kioskDataStoreProvider;

    private Provider<DatabaseAccess> databaseAccessProvider;

    /**
     * Unscoped IssueStore, taken from the kiosk lifecycle manager on each get.
     */
    private Provider<IssueStore> appActionsProvider;

    /**
     * Cached KioskSynchronizer built on databaseAccessProvider and appActionsProvider.
     */
    private Provider<KioskSynchronizer> kioskRepositoryProvider;

    private Provider<ActionUrlManager> actionUrlManagerProvider;

    private Provider<KioskFragmentFactory> fragmentFactoryProvider;

    /**
     * Unscoped AppLifecycleService from the lifecycle manager. It is read by the sync manager and
     * the automatic issue opener.
     */
    private Provider<AppLifecycleService> webAppCommunicationProvider;

    /**
     * The one KioskSyncManager. Many screens get it directly, and kioskManagerProvider and
     * kioskManager() give it out again as a KioskManager.
     */
    private Provider<KioskSyncManager> purpleKioskManagerProvider;

    private Provider<KioskManager> kioskManagerProvider;

    private Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider;

    /**
     * The one event bus of the component. Each base fragment gets it through injectMEventBus, and
     * the channel article adapters get the provider itself.
     */
    private Provider<de.psdev.asyncotto.EventBus> baseFragmentDependencyProvider;

    /**
     * Cached AutomaticIssueOpener, shared by the issue list, the issue info view and the cleanup
     * info dialog.
     */
    private Provider<AutomaticIssueOpener> issueOpenerProvider;

    private Provider<FontManager> fontManagerProvider;




    /**
     * Wraps the Application handed to the builder. Each get returns that same object.
     */
    private Provider<Application> applicationProvider;

    /**
     * Wraps the context handed to the builder. It is both an input of the graph and the target of
     * inject.
     */
    private Provider<PurpleKioskContext> purpleKioskContextProvider;

    /**
     * Unscoped. Each get calls KioskContextFactory on the kiosk context, and a large part of the
     * providers below start from it.
     */
    private Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

    private Provider<AppConfig2> appConfigProvider;

    /**
     * The one KioskConfiguration, built from the application and the AppConfig2 read from the
     * lifecycle manager. Many screens and services receive it.
     */
    private Provider<KioskConfiguration> configurationProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<Context> contextProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Cached persistent data service built from resources and SharedPreferences. The context gets
     * the provider rather than the instance.
     */
    private Provider<PersistentDataService> persistentDataServiceProvider;

    private Provider<StartupTask> startupTaskProvider;

    private Provider<RequestParamsBuilder> requestParamsBuilderProvider;

    private Provider<Interceptor> requestParamsInterceptorProvider;

    private Provider<EntitlementManager> entitlementManagerProvider;

    private Provider<Interceptor> entitlementInterceptorProvider;

    private Provider<Interceptor> commonInterceptorProvider;

    /**
     * Set of the three interceptors assigned before it. A new set is built on each get, but every
     * member is cached, so it always holds the same three objects.
     */
    private Provider<Set<Interceptor>> interceptorsProvider;

    private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

    /**
     * Main OkHttpClient, shared by retrofitProvider and kioskApiRetrofitProvider.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<HttpUrl> endpointProvider;

    private Provider<Retrofit> retrofitProvider;

    /**
     * A separate client built from the same interceptors and logging, plus the configuration. Only
     * the search Retrofit uses it.
     */
    private Provider<OkHttpClient> searchOkHttpClientProvider;

    /**
     * Retrofit for search. Only SearchComponent reads it, to create its SearchAPI.
     */
    private Provider<Retrofit> searchRetrofitProvider;

    private Provider<EntitlementAPI> entitlementApiProvider;

    private Provider<KioskNavigator> kioskNavigatorProvider;

    private Provider<MenuItemsHost> storeProvider;

    private Provider<MetadataManager> metadataManagerProvider;

    /**
     * The one PurpleEntitlementManager. entitlementManagerProvider exposes it as an
     * EntitlementManager once its delegate is set.
     */
    private Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider;

    /**
     * The context given to the builder, kept so the private helpers can reach the lifecycle
     * manager without a provider.
     */
    private final PurpleKioskContext kioskContext;

    /**
     * Private. Instances come from builder().build(), which checks both bound values and creates
     * the three modules.
     */
    private PurpleKioskComponent(PurplePurchaseModule purplePurchaseModule, FragmentFactoryModule fragmentFactoryModule,
                                 PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Application application,
                                 PurpleKioskContext purpleKioskContext) {
        this.kioskContext = purpleKioskContext;
        // Wires the providers. The DoubleCheck wrappers defer building their instance until the
        // first get, so the order of later gets does not matter.
        initialize(purplePurchaseModule, fragmentFactoryModule, purpleIssueContentUrlBuilderModule, application, purpleKioskContext);
    }

    /**
     * Returns a new builder. application and kioskContext must both be set before build, or build
     * throws.
     */
    public static PurpleKioskContextComponent.Builder builder() {
        return new PurpleKioskComponentBuilder();
    }

    /**
     * Each call passes the cached PurpleIssueContentManager through ServiceKioskFactory, so every
     * caller works on the same underlying manager.
     */
    private IssueContentManager issueContentManager() {
        return ServiceKioskFactory.proxyProvideContentManager(this.purpleIssueContentManagerProvider.get());
    }

    /**
     * Follows the same path as databaseAccessProvider, but calls the static factory directly on
     * the cached KioskContentRepository instead of going through the provider.
     */
    private DatabaseAccess databaseAccess() {
        return KioskDaoFactory.proxyProvideKioskAction(this.kioskDataStoreProvider.get());
    }

    /**
     * Wraps the cached PurpleIssueCleanupManager as an IssueCleanupManager. Each call starts from
     * that one shared instance.
     */
    private IssueCleanupManager issueCleanupManager() {
        return IssueCleanupManagerFactory.proxyProvideKioskListener(this.purpleIssueCleanupManagerProvider.get());
    }

    /**
     * Asks KioskContextFactory for the lifecycle manager on every call, from the stored context,
     * with nothing cached here. Every helper below it except kioskManager starts from this call.
     */
    private KioskLifecycleManager kioskLifecycleManager() {
        return KioskContextFactory.proxyProvideKioskComponent(this.kioskContext);
    }

    /**
     * Like the helpers after it, it turns a freshly fetched lifecycle manager into one service
     * with a single static factory call, so each call reaches the lifecycle manager again.
     */
    private SettingsManager settingsManager() {
        return KioskAnalyticsFactory.proxyProvideAppRouter(kioskLifecycleManager());
    }

    private ByteStorage byteStorage() {
        return KioskNavigatorFactory.proxyProvideAppManager(kioskLifecycleManager());
    }

    private NavigationRepository navigationRepository() {
        return MenuManagerFactory.proxyProvideMenuManager(kioskLifecycleManager());
    }

    private ActionUrlManager actionUrlManager() {
        return ActionUrlManagerFactory.proxyProvideActionUrlManager(kioskLifecycleManager());
    }

    private MetadataManager metadataManager() {
        return KioskAppConfigFactory.proxyProvideAppEvents(kioskLifecycleManager());
    }

    private ErrorReporter appBehavior() {
        return AppBehaviorFactory.proxyProvideAppBehavior(kioskLifecycleManager());
    }

    private FontManager fontManager() {
        return AppContextFactory.proxyProvideAppContext(kioskLifecycleManager());
    }

    private DynamicConfigManager releaseConfig() {
        return ReleaseConfigFactory.proxyProvideReleaseConfig(kioskLifecycleManager());
    }

    private KioskNavigator kioskNavigator() {
        return KioskSessionFactory.proxyProvideKioskState(kioskLifecycleManager());
    }

    private PluginLocator pluginLocator() {
        return KioskPluginFactory.proxyProvidePluginManager(kioskLifecycleManager());
    }

    /**
     * Built from the cached KioskSyncManager, the same object that kioskManagerProvider starts
     * from.
     */
    private KioskManager kioskManager() {
        return KioskManagerFactory.proxyProvideKioskManager(this.purpleKioskManagerProvider.get());
    }

    private ContentManager contentManager() {
        return ContentManagerFactory.proxyProvideContentManager(kioskLifecycleManager());
    }

    /**
     * Order matters here. Each factory's create receives the provider fields as they are at that
     * moment, so a field must be assigned before any line that passes it on. A field passed while
     * still null would stay null inside that factory. The one cycle, through the entitlement
     * manager, is closed with a DelegateFactory.
     */
    private void initialize(PurplePurchaseModule purplePurchaseModule, FragmentFactoryModule fragmentFactoryModule,
                            PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Application application,
                            PurpleKioskContext purpleKioskContext) {
        // InstanceFactory rejects null. The builder has already ruled that out with checkNotNull
        // and checkBuilderRequirement.
        this.applicationProvider = InstanceFactory.create(application);
        this.purpleKioskContextProvider = InstanceFactory.create(purpleKioskContext);
        this.kioskLifecycleManagerProvider = KioskContextFactory.create(this.purpleKioskContextProvider);
        this.appConfigProvider = ConfigSourceFactory.create(this.kioskLifecycleManagerProvider);
        // Configuration needs both the application and the AppConfig2 that ConfigSourceFactory
        // reads through the lifecycle manager, so it comes after both.
        this.configurationProvider = DoubleCheck.provider(KioskConfigurationFactory.create(this.applicationProvider, this.appConfigProvider));
        this.resourcesProvider = ResourcesFactory.create(this.applicationProvider);
        this.contextProvider = ContextFactory.create(this.applicationProvider);
        this.sharedPreferencesProvider = SharedPreferencesFactory.create(this.contextProvider);
        // Built after the resources and SharedPreferences providers it reads. It is cached so
        // every consumer shares one store.
        this.persistentDataServiceProvider = DoubleCheck.provider(PreferencesStoreFactory.create(this.resourcesProvider, this.sharedPreferencesProvider));
        this.startupTaskProvider = AppInfoFactory.create(this.kioskLifecycleManagerProvider);
        // Request params depend on configuration and the startup task, so this line follows both.
        // requestParamsInterceptorProvider wraps it on the next line.
        this.requestParamsBuilderProvider = DoubleCheck.provider(ImageLoaderFactory.create(this.applicationProvider, this.purpleKioskContextProvider, this.startupTaskProvider, this.configurationProvider));
        this.requestParamsInterceptorProvider = DoubleCheck.provider(KioskInterceptorFactory.create(this.requestParamsBuilderProvider));
        // The entitlement manager is needed by the interceptors before it can be built, so it is bound through a delegate
        this.entitlementManagerProvider = new DelegateFactory<>();
        // Receives the still-empty delegate. That works only because nothing calls get on it
        // before setDelegate below, since an empty DelegateFactory throws on get.
        this.entitlementInterceptorProvider = DoubleCheck.provider(EntitlementInterceptorFactory.create(this.entitlementManagerProvider));
        this.commonInterceptorProvider = DoubleCheck.provider(OkHttpClientFactory.create());
        // builder(3, 0) sizes the set for three single providers and no collection providers. The
        // OkHttpClient factories receive the whole set.
        this.interceptorsProvider = SetFactory.<Interceptor>builder(3, 0).addProvider(this.requestParamsInterceptorProvider).addProvider(this.entitlementInterceptorProvider).addProvider(this.commonInterceptorProvider).build();
        // The logging interceptor stays out of the set and is passed separately to both
        // OkHttpClients. Its setup reads the configuration.
        this.httpLoggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(this.configurationProvider));
        this.okHttpClientProvider = DoubleCheck.provider(HttpClientFactory.create(this.interceptorsProvider, this.httpLoggingInterceptorProvider));
        // Base URL derived from configuration and cached. All three Retrofits built here share it.
        this.endpointProvider = DoubleCheck.provider(BaseUrlFactory.create(this.configurationProvider));
        this.retrofitProvider = DoubleCheck.provider(RetrofitClientFactory.create(this.okHttpClientProvider, this.endpointProvider));
        this.entitlementApiProvider = DoubleCheck.provider(EntitlementApiFactory.create(this.retrofitProvider));
        // Unlike okHttpClientProvider, it also reads the configuration. Only
        // searchRetrofitProvider uses it.
        this.searchOkHttpClientProvider = DoubleCheck.provider(AuthHttpClientFactory.create(this.interceptorsProvider, this.httpLoggingInterceptorProvider, this.configurationProvider));
        this.searchRetrofitProvider = DoubleCheck.provider(RetrofitAuthFactory.create(this.searchOkHttpClientProvider, this.endpointProvider));
        this.kioskNavigatorProvider = KioskSessionFactory.create(this.kioskLifecycleManagerProvider);
        this.storeProvider = KioskLifecycleFactory.create(this.kioskLifecycleManagerProvider);
        this.metadataManagerProvider = KioskAppConfigFactory.create(this.kioskLifecycleManagerProvider);
        // Needs retrofit, and so the interceptors, which in turn need the entitlement manager. The
        // trace runs entitlementManagerProvider, entitlementInterceptorProvider,
        // interceptorsProvider, okHttpClientProvider, retrofitProvider, then this. Every step is a
        // provider, so nothing is built while the cycle is wired.
        this.purpleEntitlementManagerProvider = DoubleCheck.provider(com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManagerFactory.create(this.configurationProvider, this.persistentDataServiceProvider, this.retrofitProvider, this.entitlementApiProvider, this.kioskNavigatorProvider, this.storeProvider, this.metadataManagerProvider));
        // Closes the cycle. From here on, entitlementManagerProvider.get() yields the one
        // EntitlementManager made from the PurpleEntitlementManager. setDelegate may run only once
        // per DelegateFactory, so this step must not be repeated.
        DelegateFactory.setDelegate(this.entitlementManagerProvider, DoubleCheck.provider(EntitlementManagerFactory.create(this.purpleEntitlementManagerProvider)));
        this.contentManagerProvider = ContentManagerFactory.create(this.kioskLifecycleManagerProvider);
        // The PurplePurchaseModule from the builder makes the billing strategy. It is cached so
        // every injector sees the same one.
        this.billingManagerProvider = DoubleCheck.provider(BillingServiceStrategyFactory.create(purplePurchaseModule, this.applicationProvider));
        this.applicationDataServiceProvider = DoubleCheck.provider(ApplicationDataServiceFactory.create(this.applicationProvider, this.persistentDataServiceProvider));
        this.connectivityManagerProvider = ConnectivityManagerFactory.create(this.contextProvider);
        this.connectivityMonitorProvider = DoubleCheck.provider(ConnectivityFactory.create(this.connectivityManagerProvider, this.contextProvider));
        this.subscriptionApiProvider = DoubleCheck.provider(SubscriptionApiFactory.create(this.retrofitProvider));
        // Must follow billing, app data, connectivity and the subscription API, which are all
        // assigned above.
        this.purchaseValidatorProvider = DoubleCheck.provider(PurchaseValidatorFactory.create(this.billingManagerProvider, this.applicationDataServiceProvider, this.connectivityMonitorProvider, this.subscriptionApiProvider));
        // Reads entitlementManagerProvider, which is delegated by now, along with billing, the
        // validator, connectivity and the kiosk navigator. The module instance is the same one
        // used for billing.
        this.purchaseManagerProvider = DoubleCheck.provider(KioskPurchasesManagerFactory.create(purplePurchaseModule, this.applicationProvider, this.configurationProvider, this.billingManagerProvider, this.purchaseValidatorProvider, this.persistentDataServiceProvider, this.entitlementManagerProvider, this.connectivityMonitorProvider, this.kioskNavigatorProvider));
        this.issueContentUrlBuilderProvider = DoubleCheck.provider(PurpleIssueContentUrlBuilderModuleFactory.create(purpleIssueContentUrlBuilderModule, this.purchaseManagerProvider, this.requestParamsBuilderProvider, this.billingManagerProvider, this.entitlementManagerProvider));
        this.settingsManagerProvider = KioskAnalyticsFactory.create(this.kioskLifecycleManagerProvider);
        // Takes the lifecycle-manager provider directly as well as several services derived from
        // it, including settings and the navigator.
        this.purpleIssueContentManagerProvider = DoubleCheck.provider(PurpleIssueContentManagerFactory.create(this.contentManagerProvider, this.issueContentUrlBuilderProvider, this.entitlementManagerProvider, this.purchaseManagerProvider, this.configurationProvider, this.settingsManagerProvider, this.kioskNavigatorProvider, this.kioskLifecycleManagerProvider));
        this.navigationRepositoryProvider = MenuManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.issueContentManagerProvider = ServiceKioskFactory.create(this.purpleIssueContentManagerProvider);
        this.byteStorageProvider = KioskNavigatorFactory.create(this.kioskLifecycleManagerProvider);
        this.kioskApiRetrofitProvider = DoubleCheck.provider(KioskApiRetrofitFactory.create(this.okHttpClientProvider, this.endpointProvider));
        this.kioskApiProvider = DoubleCheck.provider(KioskApiFactory.create(this.kioskApiRetrofitProvider));
        // The database is built from the application alone, and only when first requested.
        this.kioskDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(this.applicationProvider));
        this.kioskDataStoreProvider = DoubleCheck.provider(CategoryRepositoryFactory.create(this.kioskDatabaseProvider));
        this.databaseAccessProvider = KioskDaoFactory.create(this.kioskDataStoreProvider);
        this.appActionsProvider = AppActionsFactory.create(this.kioskLifecycleManagerProvider);
        // Ties database access to the IssueStore from the lifecycle manager. Both must already be
        // assigned.
        this.kioskRepositoryProvider = DoubleCheck.provider(KioskRepositoryFactory.create(this.databaseAccessProvider, this.appActionsProvider));
        this.actionUrlManagerProvider = ActionUrlManagerFactory.create(this.kioskLifecycleManagerProvider);
        // FragmentFactoryModule supplies this factory, the only place that module is used.
        this.fragmentFactoryProvider = DoubleCheck.provider(KioskFragmentFactoryFactory.create(fragmentFactoryModule, this.configurationProvider));
        this.webAppCommunicationProvider = DownloadQueueFactory.create(this.kioskLifecycleManagerProvider);
        // The widest node in the graph: seventeen providers, all of them assigned above. This is
        // why it sits near the end of initialize.
        this.purpleKioskManagerProvider = DoubleCheck.provider(PurpleKioskManagerFactory.create(this.applicationProvider, this.kioskLifecycleManagerProvider, this.navigationRepositoryProvider, this.issueContentManagerProvider, this.connectivityMonitorProvider, this.byteStorageProvider, this.kioskApiProvider, this.kioskRepositoryProvider, this.purchaseManagerProvider, this.persistentDataServiceProvider, this.configurationProvider, this.entitlementManagerProvider, this.actionUrlManagerProvider, this.appActionsProvider, this.fragmentFactoryProvider, this.databaseAccessProvider, this.webAppCommunicationProvider));
        this.kioskManagerProvider = KioskManagerFactory.create(this.purpleKioskManagerProvider);
        // Needs kioskManagerProvider, so it comes after the sync manager and its KioskManager
        // view.
        this.purpleIssueCleanupManagerProvider = DoubleCheck.provider(PurpleIssueCleanupManagerFactory.create(this.applicationProvider, this.issueContentManagerProvider, this.configurationProvider, this.settingsManagerProvider, this.appActionsProvider, this.kioskManagerProvider));
        // The event bus takes no inputs. It is cached so every fragment shares one bus.
        this.baseFragmentDependencyProvider = DoubleCheck.provider(PsdevProviderFactory.create());
        // Cached opener that combines issue content, the sync manager, the context, the navigator
        // and the lifecycle service.
        this.issueOpenerProvider = DoubleCheck.provider(PurpleKioskContextComponentFactory.create(this.issueContentManagerProvider, this.purpleKioskManagerProvider, this.purpleKioskContextProvider, this.kioskNavigatorProvider, this.webAppCommunicationProvider));
        // Unscoped font manager. ActivityComponent passes this provider to its placeholder loader,
        // so each get there asks the lifecycle manager again.
        this.fontManagerProvider = AppContextFactory.create(this.kioskLifecycleManagerProvider);
    }

    @Override
    public void inject(PurpleKioskContext purpleKioskContext) {
        injectPurpleKioskContext(purpleKioskContext);
    }

    @Override
    public PurpleKioskContextActivityComponent.Builder activityComponentBuilder() {
        // Each call returns a new builder, so each activity gets its own ActivityComponent with
        // its own activity-level providers.
        return new ActivityComponentBuilder();
    }

    /**
     * Cached singletons are read with get, while IssueContentManager, DatabaseAccess and
     * IssueCleanupManager come from the helpers. The persistent data service is passed as a
     * provider, so the context fetches it only when it needs it.
     */
    private PurpleKioskContext injectPurpleKioskContext(PurpleKioskContext purpleKioskContext) {
        PurpleKioskContextMembersInjector.injectConfiguration(purpleKioskContext, this.configurationProvider.get());
        PurpleKioskContextMembersInjector.injectEntitlementManager(purpleKioskContext, this.entitlementManagerProvider.get());
        PurpleKioskContextMembersInjector.injectIssueContentManager(purpleKioskContext, issueContentManager());
        PurpleKioskContextMembersInjector.injectPurchaseManager(purpleKioskContext, this.purchaseManagerProvider.get());
        PurpleKioskContextMembersInjector.injectPurpleKioskManager(purpleKioskContext, this.purpleKioskManagerProvider.get());
        PurpleKioskContextMembersInjector.injectPersistentDataServiceProvider(purpleKioskContext, this.persistentDataServiceProvider);
        PurpleKioskContextMembersInjector.injectFragmentFactory(purpleKioskContext, this.fragmentFactoryProvider.get());
        PurpleKioskContextMembersInjector.injectApplicationDataService(purpleKioskContext, this.applicationDataServiceProvider.get());
        PurpleKioskContextMembersInjector.injectDatabaseAccess(purpleKioskContext, databaseAccess());
        PurpleKioskContextMembersInjector.injectRequestParamsBuilder(purpleKioskContext, this.requestParamsBuilderProvider.get());
        PurpleKioskContextMembersInjector.injectBillingManager(purpleKioskContext, this.billingManagerProvider.get());
        PurpleKioskContextMembersInjector.injectIssueCleanupManager(purpleKioskContext, issueCleanupManager());
        return purpleKioskContext;
    }

    /**
     * One per activity. It is an inner class, so it reads the outer graph's providers. Its adapter
     * and placeholder loader are cached per activity component, and the view model provider is not
     * cached at all. Everything reached through PurpleKioskComponent.this stays shared across
     * activities.
     */
    private final class ActivityComponent implements PurpleKioskContextActivityComponent {

        private Provider<FragmentReplacer> kioskAdapterProvider;

        private Provider<com.raltalor.purple.android.kiosk.purple.channels.PlaceholderDrawableLoader> placeholderDrawableLoaderProvider;

        private Provider<KioskFragmentViewModel> publicationIssuesViewModelProvider;

        private ActivityComponent(PurpleKioskModule purpleKioskModule, Activity activity) {
            initialize(purpleKioskModule, activity);
        }

        /**
         * Builds a new GenericViewModelFactory on each call, over the uncached publication issues
         * view model provider.
         */
        private GenericViewModelFactory<KioskFragmentViewModel> publicationIssuesViewModelFactory() {
            return new GenericViewModelFactory<>(this.publicationIssuesViewModelProvider);
        }

        /**
         * Only the module and the outer fontManagerProvider feed the two cached providers. The
         * view model draws on five outer providers.
         */
        private void initialize(PurpleKioskModule purpleKioskModule, Activity activity) {
            this.kioskAdapterProvider = DoubleCheck.provider(PurpleKioskModuleKioskAdapterFactory.create(purpleKioskModule));
            this.placeholderDrawableLoaderProvider = DoubleCheck.provider(PurpleKioskModuleKioskFeatureFactory.create(purpleKioskModule, PurpleKioskComponent.this.fontManagerProvider));
            this.publicationIssuesViewModelProvider = PublicationIssuesViewModel_Factory.create(PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.issueContentManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider, PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.persistentDataServiceProvider);
        }

        @Override
        public void inject(PurpleKioskFragment purpleKioskFragment) {
            injectPurpleKioskFragment(purpleKioskFragment);
        }

        @Override
        public void inject(PublicationIssuesFragment publicationIssuesFragment) {
            injectPublicationIssuesFragment(publicationIssuesFragment);
        }

        @Override
        public void inject(KioskIssueInfoView view) {
            injectKioskIssueInfoView(view);
        }

        @Override
        public void inject(KioskLoadFailedDialogFragment fragment) {
            // The loader member receives the one KioskSyncManager.
            KioskLoadFailedDialogFragmentInjector.injectLoader(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
        }

        @Override
        public void inject(KioskNotFoundDialogFragment fragment) {
            UpdaterInjector.injectUpdater(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
        }

        @Override
        public void inject(DeleteIssueDialogFragment fragment) {
            // Assigns the field directly instead of through an injector class. The value is the
            // one KioskSyncManager.
            fragment.kioskSyncManager = PurpleKioskComponent.this.purpleKioskManagerProvider.get();
        }

        @Override
        public void inject(IssueUpdateDialogFragment fragment) {
            // Seven members, all from the outer graph. The kiosk context here comes from the
            // lifecycle-manager provider's get rather than the helper, though both ask
            // KioskContextFactory.
            UpdateDialogMembersInjector.injectIssueManager(fragment, PurpleKioskComponent.this.issueContentManager());
            UpdateDialogMembersInjector.injectPurchaseManager(fragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            UpdateDialogMembersInjector.injectFragmentFactory(fragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            UpdateDialogMembersInjector.injectIssueRepository(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            UpdateDialogMembersInjector.injectKioskContext(fragment, PurpleKioskComponent.this.kioskLifecycleManagerProvider.get());
            UpdateDialogMembersInjector.injectNetworkStatus(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            UpdateDialogMembersInjector.injectPreferences(fragment, PurpleKioskComponent.this.configurationProvider.get());
        }

        @Override
        public void inject(IssueCleanupInfoDialogFragment fragment) {
            // Five members. The action URL manager, settings and cleanup manager come from
            // helpers, and the opener and configuration come from cached providers.
            IssueCleanupInfoDialogFragmentMembersInjector.injectActionUrlManager(fragment, PurpleKioskComponent.this.actionUrlManager());
            IssueCleanupInfoDialogFragmentMembersInjector.injectAutomaticIssueOpener(fragment, PurpleKioskComponent.this.issueOpenerProvider.get());
            IssueCleanupInfoDialogFragmentMembersInjector.injectKioskConfigurationManager(fragment, PurpleKioskComponent.this.configurationProvider.get());
            IssueCleanupInfoDialogFragmentMembersInjector.injectSettingsManager(fragment, PurpleKioskComponent.this.settingsManager());
            IssueCleanupInfoDialogFragmentMembersInjector.injectIssueCleanupManager(fragment, PurpleKioskComponent.this.issueCleanupManager());
        }

        @Override
        public void inject(ExternalStorageFoundDialogFragment fragment) {
            ExternalStorageFoundDialogFragmentMembersInjector.injectActionUrlManager(fragment, PurpleKioskComponent.this.actionUrlManager());
            ExternalStorageFoundDialogFragmentMembersInjector.injectIssueContentManager(fragment, PurpleKioskComponent.this.issueContentManager());
            ExternalStorageFoundDialogFragmentMembersInjector.injectSettingsManager(fragment, PurpleKioskComponent.this.settingsManager());
        }

        @Override
        public void inject(DefaultStorageMissingDialogFragment fragment) {
            // Sets the field directly. Each inject asks the lifecycle manager for a new action URL
            // manager lookup.
            fragment.actionUrlManager = PurpleKioskComponent.this.actionUrlManager();
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment fragment) {
            // As in every base fragment, the event bus is injected first, then the members
            // specific to the purchase screen.
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            com.raltalor.purple.android.kiosk.purple.purchases.PurchaseFragmentInjector.injectPurchaseStore(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.purchases.PurchaseFragmentInjector.injectAppSettings(fragment, PurpleKioskComponent.this.databaseAccess());
            com.raltalor.purple.android.kiosk.purple.purchases.PurchaseFragmentInjector.injectKioskApp(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
        }

        @Override
        public void inject(PaymentOptionsFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            // The payment state member receives the shared KioskConfiguration.
            PaymentOptionsFragmentInjector.injectPaymentState(fragment, PurpleKioskComponent.this.configurationProvider.get());
            PaymentOptionsFragmentInjector.injectKioskManager(fragment, PurpleKioskComponent.this.kioskManager());
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            // The fragment receives what EntitlementPresenterFactory.create builds from nine outer
            // providers. It is made anew on each inject and is not wrapped in DoubleCheck.
            com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragmentInjector.inject(fragment, com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenterFactory.create(
                    PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.entitlementManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider,
                    PurpleKioskComponent.this.kioskManagerProvider, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.issueContentManagerProvider,
                    PurpleKioskComponent.this.kioskLifecycleManagerProvider, PurpleKioskComponent.this.fragmentFactoryProvider, PurpleKioskComponent.this.kioskNavigatorProvider));
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            // Four members after the event bus: request params, the KioskService, connectivity and
            // the sync manager.
            com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragmentMembersInjector.injectRequestParamsBuilder(fragment, PurpleKioskComponent.this.requestParamsBuilderProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragmentMembersInjector.injectKioskService(fragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragmentMembersInjector.injectConnectivityService(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragmentMembersInjector.injectKioskSyncManager(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            // Subscription codes use the sync manager, configuration, KioskService and
            // connectivity, all cached.
            com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesMembersInjector.injectIssueRepository(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesMembersInjector.injectSubscriptionState(fragment, PurpleKioskComponent.this.configurationProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesMembersInjector.injectCodeStore(fragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptioncodes.SubscriptionCodesMembersInjector.injectConnectivityMonitor(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            // The kiosk manager member receives the lifecycle manager, fetched anew for this
            // inject.
            com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragmentMembersInjector.injectKioskManager(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsFragment fragment) {
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            com.raltalor.purple.android.kiosk.purple.subscriptions.BaseFragmentMembersInjector.injectMenuController(fragment, PurpleKioskComponent.this.navigationRepository());
            com.raltalor.purple.android.kiosk.purple.subscriptions.BaseFragmentMembersInjector.injectKioskManager(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
            com.raltalor.purple.android.kiosk.purple.subscriptions.BaseFragmentMembersInjector.injectPreferences(fragment, PurpleKioskComponent.this.metadataManager());
            com.raltalor.purple.android.kiosk.purple.subscriptions.BaseFragmentMembersInjector.injectConnectivity(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            // A new GenericViewModelFactory on each inject, over an HTML view model provider built
            // from configuration alone.
            com.raltalor.purple.android.kiosk.purple.subscriptions.BaseFragmentMembersInjector.injectStorytellingPresenter(fragment, new GenericViewModelFactory<>(
                    com.raltalor.purple.android.kiosk.purple.subscriptions.HtmlManageSubscriptionsViewModelFactory.create(PurpleKioskComponent.this.configurationProvider)));
        }

        @Override
        public KioskConfiguration configuration() {
            // Exposes the one KioskConfiguration to code that holds only the activity component.
            return PurpleKioskComponent.this.configurationProvider.get();
        }

        @Override
        public KioskNavigator kioskNavigator() {
            // Delegates to the outer helper, so each call asks the lifecycle manager again.
            return PurpleKioskComponent.this.kioskNavigator();
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity activity) {
            // the preview activity has no injected members
        }

        @Override
        public KioskIssuePreviewFragmentComponent.Builder issuePreviewComponentBuilder() {
            // A new builder on each call. The issue id must be bound before build.
            return new IssuePreviewComponentBuilder();
        }

        @Override
        public KioskSearchFragmentComponent.Builder searchComponentBuilder() {
            // A new builder on each call, so each search gets its own component and its own cached
            // SearchAPI.
            return new SearchComponentBuilder();
        }

        private final class SearchComponentBuilder implements KioskSearchFragmentComponent.Builder {

            /**
             * Required. build throws if bindSearchPhrase was never called.
             */
            private String searchPhrase;

            /**
             * Optional, and may stay null, since bindCurrentIssueId stores its argument without
             * checking it.
             */
            private String currentIssueId;

            @Override
            public KioskSearchFragmentComponent.Builder bindSearchPhrase(String searchPhrase) {
                // checkNotNull throws NullPointerException at bind time, so a null phrase fails
                // here rather than in build.
                this.searchPhrase = Preconditions.checkNotNull(searchPhrase);
                return this;
            }

            @Override
            public KioskSearchFragmentComponent.Builder bindCurrentIssueId(String currentIssueId) {
                this.currentIssueId = currentIssueId;
                return this;
            }

            @Override
            public KioskSearchFragmentComponent build() {
                // Throws IllegalStateException if the phrase was never bound. The issue id is not
                // checked.
                Preconditions.checkBuilderRequirement(this.searchPhrase, String.class);
                return new SearchComponent(this.searchPhrase, this.currentIssueId);
            }
        }

        private final class SearchComponent implements KioskSearchFragmentComponent {

            private final Provider<com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragmentViewModel> viewModelProvider;

            private SearchComponent(String searchPhrase, String currentIssueId) {
                // Cached per SearchComponent: one SearchAPI per search, built on
                // searchRetrofitProvider and its separate OkHttpClient.
                Provider<com.raltalor.purple.android.kiosk.purple.service.SearchAPI> searchApiProvider = DoubleCheck.provider(SearchApiFactory.create(PurpleKioskComponent.this.searchRetrofitProvider));
                // The phrase goes through InstanceFactory, which rejects null. The issue id goes
                // through a lambda because it may be null. The resulting view model provider is
                // not wrapped in DoubleCheck.
                this.viewModelProvider = com.raltalor.purple.android.kiosk.purple.factory.EntitlementPresenterFactory.create(InstanceFactory.create(searchPhrase),
                        () -> currentIssueId, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.configurationProvider,
                        searchApiProvider, PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider);
            }

            @Override
            public void inject(com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragment fragment) {
                // Eight members follow the event bus. The last is a new GenericViewModelFactory
                // over this component's own viewModelProvider, so the view model sees the bound
                // phrase and issue id.
                PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectEntitlementManager(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectKioskDelegate(fragment, PurpleKioskComponent.this.issueContentManager());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectKioskListener(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectKioskSettings(fragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectNavigator(fragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectMenuController(fragment, PurpleKioskComponent.this.navigationRepository());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectPreferences(fragment, PurpleKioskComponent.this.configurationProvider.get());
                com.raltalor.purple.android.kiosk.purple.factory.EntitlementMembersInjector.injectStorytellingPresenter(fragment, new GenericViewModelFactory<>(this.viewModelProvider));
            }
        }

        private final class IssuePreviewComponentBuilder implements KioskIssuePreviewFragmentComponent.Builder {

            private String issueId;

            @Override
            public KioskIssuePreviewFragmentComponent.Builder bindIssueId(String issueId) {
                // A null id throws here. build then checks that it was set at all.
                this.issueId = Preconditions.checkNotNull(issueId);
                return this;
            }

            @Override
            public KioskIssuePreviewFragmentComponent build() {
                // Throws IllegalStateException if bindIssueId was never called.
                Preconditions.checkBuilderRequirement(this.issueId, String.class);
                return new IssuePreviewComponent(this.issueId);
            }
        }

        private final class IssuePreviewComponent implements KioskIssuePreviewFragmentComponent {

            private final Provider<com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewViewModel> viewModelProvider;

            private IssuePreviewComponent(String issueId) {
                // The issue id is fixed for the life of this component. The view model also draws
                // on the sync and issue content managers.
                this.viewModelProvider = com.raltalor.purple.android.kiosk.purple.preview.PreviewPresenterFactory.create(InstanceFactory.create(issueId), PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.issueContentManagerProvider);
            }

            @Override
            public void inject(com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewFragment fragment) {
                // Event bus first, then content, lifecycle, connectivity and navigator. The
                // presenter factory wraps this component's viewModelProvider.
                PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentInjector.injectKioskStore(fragment, PurpleKioskComponent.this.issueContentManager());
                com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentInjector.injectKioskSettings(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
                com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentInjector.injectConnectivity(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
                com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentInjector.injectKioskController(fragment, PurpleKioskComponent.this.kioskNavigator());
                com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentInjector.injectPresenter(fragment, new GenericViewModelFactory<>(this.viewModelProvider));
            }
        }

        @Override
        public KioskEntitlementLoginComponent.KioskEntitlementLoginComponentBuilder entitlementComponentBuilder() {
            return new EntitlementLoginComponentBuilder();
        }

        /** The native login screen's graph: its presenter made by the screen's entitlement module. */
        private final class EntitlementLoginComponentBuilder implements KioskEntitlementLoginComponent.KioskEntitlementLoginComponentBuilder {

            /**
             * Must be set before build. Its provide method, through
             * EntitlementModuleProvideFactory, makes the LoginPresenter.
             */
            private com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModule module;

            @Override
            public KioskEntitlementLoginComponent.KioskEntitlementLoginComponentBuilder setKioskEntitlementModule(com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModule module) {
                this.module = Preconditions.checkNotNull(module);
                return this;
            }

            @Override
            public KioskEntitlementLoginComponent build() {
                Preconditions.checkBuilderRequirement(this.module, com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModule.class);
                // Built once per component from ten inputs: the module plus nine outer providers.
                // It is not wrapped in DoubleCheck.
                final Provider<com.raltalor.purple.android.kiosk.purple.entitlement.LoginPresenter> presenterProvider = com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModuleProvideFactory.create(this.module,
                        PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.entitlementManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider,
                        PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.issueContentManagerProvider,
                        PurpleKioskComponent.this.kioskLifecycleManagerProvider, PurpleKioskComponent.this.fragmentFactoryProvider, PurpleKioskComponent.this.kioskNavigatorProvider);
                // The component has a single inject method, so a lambda implements it. The
                // fragment receives the presenter provider itself and fetches presenters when it
                // needs them.
                return loginFragment -> {
                    com.raltalor.purple.android.kiosk.purple.entitlement.LoginFragmentMembersInjector.injectPresenterProvider(loginFragment, presenterProvider);
                    com.raltalor.purple.android.kiosk.purple.entitlement.LoginFragmentMembersInjector.injectMenuTracker(loginFragment, PurpleKioskComponent.this.navigationRepository());
                };
            }
        }

        @Override
        public PurpleKioskPromoFragmentComponent.Builder promoComponentBuilder() {
            return new PromoComponentBuilder();
        }

        /** The promo header's graph: its package's files, the storytelling config and fragments of the promo module. */
        private final class PromoComponentBuilder implements PurpleKioskPromoFragmentComponent.Builder {

            /**
             * Required. build throws if module was never set, and module rejects null.
             */
            private com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule module;

            @Override
            public PurpleKioskPromoFragmentComponent.Builder module(com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule module) {
                this.module = Preconditions.checkNotNull(module);
                return this;
            }

            @Override
            public PurpleKioskPromoFragmentComponent build() {
                Preconditions.checkBuilderRequirement(this.module, com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule.class);
                return new PromoComponent(this.module);
            }
        }

        private final class PromoComponent implements PurpleKioskPromoFragmentComponent {

            /**
             * Kept for inject, which asks the module for a storytelling presenter on each call.
             */
            private final com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule module;

            /**
             * Cached per promo component and built by the module over the shared issue content
             * manager. Both the storytelling config and inject read it.
             */
            private final Provider<com.raltalor.purple.storytellingengine.android.resources.ResourceStore> contentProvider;

            private final Provider<com.raltalor.purple.storytellingengine.android.StorytellingConfig> storytellingConfigProvider;

            private PromoComponent(com.raltalor.purple.android.kiosk.purple.promo.KioskPromoModule module) {
                this.module = module;
                this.contentProvider = DoubleCheck.provider(new com.raltalor.purple.android.kiosk.purple.promo.ProvideContentProviderFactory(module, PurpleKioskComponent.this.issueContentManagerProvider));
                // the promo's script engine is the app configuration its module provides
                final Provider<com.raltalor.purple.script.engine.ScriptEngine> scriptEngineProvider = DoubleCheck.provider(
                        () -> (com.raltalor.purple.script.engine.ScriptEngine) com.raltalor.purple.android.kiosk.purple.promo.AppConfigurationFactory.provideAppConfiguration(module));
                // Cached. It needs this component's content provider, so it must be built after
                // it.
                this.storytellingConfigProvider = DoubleCheck.provider(new com.raltalor.purple.android.kiosk.purple.promo.ProvideStorytellingConfigFactory(module, this.contentProvider,
                        scriptEngineProvider, PurpleKioskComponent.this.kioskLifecycleManagerProvider));
            }

            @Override
            public void inject(com.raltalor.purple.android.kiosk.purple.promo.PromoFragment fragment) {
                // Nine members after the event bus. Most come from the outer graph, and the last
                // two are the promo's own content and action URL manager.
                PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectComponent(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectPromoFactory(fragment, PurpleKioskComponent.this.configurationProvider.get());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectIssueContentManager(fragment, PurpleKioskComponent.this.issueContentManager());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectNetworkMonitor(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectKioskContext(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
                // A new presenter from the module on each inject, not cached.
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectFragmentFactory(fragment,
                        com.raltalor.purple.android.kiosk.purple.promo.StorytellingPresenterFactory.provideStorytellingPresenter(this.module));
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectContentManager(fragment, PurpleKioskComponent.this.contentManager());
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectActionUrlManager(fragment, PurpleKioskComponent.this.actionUrlManager());
                // The same cached content object the storytelling config was built with.
                com.raltalor.purple.android.kiosk.purple.promo.PromoFragment_MembersInjector.injectContentProvider(fragment, this.contentProvider.get());
            }

            @Override
            public MetadataManager getMetadataManager() {
                // Passes through to the outer helper, so each call asks the lifecycle manager
                // again.
                return PurpleKioskComponent.this.metadataManager();
            }

            @Override
            public com.raltalor.purple.storytellingengine.android.StorytellingConfig getStorytellingConfig() {
                // Built on first request and then reused for this promo component.
                return this.storytellingConfigProvider.get();
            }
        }

        @Override
        public KioskHtmlEntitlementLoginFragmentComponent.Builder htmlEntitlementLoginComponentBuilder() {
            return new HtmlEntitlementLoginComponentBuilder();
        }

        /** The HTML login screen's graph: its view model made for the screen's login mode. */
        private final class HtmlEntitlementLoginComponentBuilder implements KioskHtmlEntitlementLoginFragmentComponent.Builder {

            /**
             * Required. build throws IllegalStateException without it.
             */
            private com.raltalor.purple.android.kiosk.entitlement.LoginMode loginMode;

            @Override
            public KioskHtmlEntitlementLoginFragmentComponent.Builder bindHtmlEntitlementLoginFragment(com.raltalor.purple.android.kiosk.purple.entitlement.HtmlEntitlementLoginFragment fragment) {
                return this;
            }

            @Override
            public KioskHtmlEntitlementLoginFragmentComponent.Builder bindLoginMode(com.raltalor.purple.android.kiosk.entitlement.LoginMode loginMode) {
                this.loginMode = Preconditions.checkNotNull(loginMode);
                return this;
            }

            @Override
            public KioskHtmlEntitlementLoginFragmentComponent build() {
                Preconditions.checkBuilderRequirement(this.loginMode, com.raltalor.purple.android.kiosk.entitlement.LoginMode.class);
                // Built once per component from four outer providers and the login mode. It is not
                // wrapped in DoubleCheck.
                final Provider<com.raltalor.purple.android.kiosk.purple.entitlement.HtmlEntitlementLoginFragmentViewModel> viewModelProvider = com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenterFactory2.create(
                        PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.metadataManagerProvider, PurpleKioskComponent.this.purpleKioskManagerProvider,
                        PurpleKioskComponent.this.entitlementManagerProvider, InstanceFactory.create(this.loginMode));
                // A lambda implements the single inject method. Each call sets the event bus, then
                // four members, the last a new GenericViewModelFactory over viewModelProvider.
                return fragment -> {
                    PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                    com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementMembersInjector.injectActionUrlManager(fragment, PurpleKioskComponent.this.actionUrlManager());
                    com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementMembersInjector.injectMenuTracker(fragment, PurpleKioskComponent.this.navigationRepository());
                    com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementMembersInjector.injectKioskSettings(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
                    com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementMembersInjector.injectStorytellingPresenter(fragment, new GenericViewModelFactory<>(viewModelProvider));
                };
            }
        }

        /**
         * Fills the twelve base-fragment members first, then the six members that
         * PurpleKioskFragment adds. Those six include this activity's cached kiosk adapter.
         */
        private PurpleKioskFragment injectPurpleKioskFragment(PurpleKioskFragment purpleKioskFragment) {
            KioskBaseFragmentMembersInjector.injectPurpleKioskManager(purpleKioskFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            KioskBaseFragmentMembersInjector.injectIssueContentManager(purpleKioskFragment, PurpleKioskComponent.this.issueContentManager());
            KioskBaseFragmentMembersInjector.injectSettingsManager(purpleKioskFragment, PurpleKioskComponent.this.settingsManager());
            KioskBaseFragmentMembersInjector.injectConnectivityMonitor(purpleKioskFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            KioskBaseFragmentMembersInjector.injectPersistentDataService(purpleKioskFragment, PurpleKioskComponent.this.persistentDataServiceProvider.get());
            KioskBaseFragmentMembersInjector.injectByteStorage(purpleKioskFragment, PurpleKioskComponent.this.byteStorage());
            KioskBaseFragmentMembersInjector.injectNavigationRepository(purpleKioskFragment, PurpleKioskComponent.this.navigationRepository());
            KioskBaseFragmentMembersInjector.injectActionUrlManager(purpleKioskFragment, PurpleKioskComponent.this.actionUrlManager());
            KioskBaseFragmentMembersInjector.injectPurchaseManager(purpleKioskFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            KioskBaseFragmentMembersInjector.injectConfiguration(purpleKioskFragment, PurpleKioskComponent.this.configurationProvider.get());
            KioskBaseFragmentMembersInjector.injectEntitlementManager(purpleKioskFragment, PurpleKioskComponent.this.entitlementManagerProvider.get());
            KioskBaseFragmentMembersInjector.injectMetadataManager(purpleKioskFragment, PurpleKioskComponent.this.metadataManager());
            // The adapter is cached per activity component. Fragments of one activity share it,
            // and a new activity gets its own.
            PurpleKioskFragmentMembersInjector.injectKioskAdapter(purpleKioskFragment, this.kioskAdapterProvider.get());
            PurpleKioskFragmentMembersInjector.injectKioskLifecycleManager(purpleKioskFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            PurpleKioskFragmentMembersInjector.injectFragmentFactory(purpleKioskFragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            PurpleKioskFragmentMembersInjector.injectAppBehavior(purpleKioskFragment, PurpleKioskComponent.this.appBehavior());
            PurpleKioskFragmentMembersInjector.injectFontManager(purpleKioskFragment, PurpleKioskComponent.this.fontManager());
            PurpleKioskFragmentMembersInjector.injectReleaseConfig(purpleKioskFragment, PurpleKioskComponent.this.releaseConfig());
            return purpleKioskFragment;
        }

        private PublicationIssuesFragment injectPublicationIssuesFragment(PublicationIssuesFragment publicationIssuesFragment) {
            // Event bus first, then twelve members. The view model factory on the last line is new
            // for each inject.
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(publicationIssuesFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            PublicationIssuesFragmentMembersInjector.injectConnectivityMonitor(publicationIssuesFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            PublicationIssuesFragmentMembersInjector.injectPurpleKioskManager(publicationIssuesFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            PublicationIssuesFragmentMembersInjector.injectIssueContentManager(publicationIssuesFragment, PurpleKioskComponent.this.issueContentManager());
            PublicationIssuesFragmentMembersInjector.injectConfiguration(publicationIssuesFragment, PurpleKioskComponent.this.configurationProvider.get());
            PublicationIssuesFragmentMembersInjector.injectKioskLifecycleManager(publicationIssuesFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            PublicationIssuesFragmentMembersInjector.injectPurchaseManager(publicationIssuesFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            PublicationIssuesFragmentMembersInjector.injectFragmentFactory(publicationIssuesFragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            PublicationIssuesFragmentMembersInjector.injectPersistentDataService(publicationIssuesFragment, PurpleKioskComponent.this.persistentDataServiceProvider.get());
            PublicationIssuesFragmentMembersInjector.injectActionUrlManager(publicationIssuesFragment, PurpleKioskComponent.this.actionUrlManager());
            PublicationIssuesFragmentMembersInjector.injectKioskNavigator(publicationIssuesFragment, PurpleKioskComponent.this.kioskNavigator());
            PublicationIssuesFragmentMembersInjector.injectIssueOpener(publicationIssuesFragment, PurpleKioskComponent.this.issueOpenerProvider.get());
            PublicationIssuesFragmentMembersInjector.injectViewModelFactory(publicationIssuesFragment, publicationIssuesViewModelFactory());
            return publicationIssuesFragment;
        }

        /**
         * Ten members from the outer graph. Several come from helpers, so each of those calls asks
         * the lifecycle manager again.
         */
        private KioskIssueInfoView injectKioskIssueInfoView(KioskIssueInfoView view) {
            KioskIssueInfoViewMembersInjector.injectKioskIssueManager(view, PurpleKioskComponent.this.kioskLifecycleManager());
            KioskIssueInfoViewMembersInjector.injectIssueStore(view, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectConnectivityMonitor(view, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskSettings(view, PurpleKioskComponent.this.issueContentManager());
            KioskIssueInfoViewMembersInjector.injectPurpleManagerRequestUrlBuilder(view, PurpleKioskComponent.this.requestParamsBuilderProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskPreferences(view, PurpleKioskComponent.this.configurationProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskPurchasesManager(view, PurpleKioskComponent.this.purchaseManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectIssueInstallManager(view, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            KioskIssueInfoViewMembersInjector.injectIssueCleanupManager(view, PurpleKioskComponent.this.issueCleanupManager());
            KioskIssueInfoViewMembersInjector.injectAutomaticIssueOpener(view, PurpleKioskComponent.this.issueOpenerProvider.get());
            // Runs only after all ten members are set, as the last step before returning the view.
            KioskIssueInfoViewMembersInjector.refreshView(view);
            return view;
        }

        @Override
        public void inject(com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedFragment fragment) {
            // Ten setters follow the event bus. Each takes a value fetched now from the outer
            // graph.
            PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setConnectivity(fragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setEventBus(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setPreferences(fragment, PurpleKioskComponent.this.persistentDataServiceProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setKioskController(fragment, PurpleKioskComponent.this.kioskLifecycleManager());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setKioskNavigator(fragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setAppState(fragment, PurpleKioskComponent.this.fontManager());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setContentFactory(fragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setActionUrlManager(fragment, PurpleKioskComponent.this.actionUrlManager());
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setKioskTracker(fragment, PurpleKioskComponent.this.appBehavior());
            // Asks a freshly fetched lifecycle manager for its plugins at inject time, instead of
            // reading a graph binding.
            com.raltalor.purple.android.kiosk.purple.channels.ChannelFeedMembersInjector.setPluginManager(fragment, PurpleKioskComponent.this.kioskLifecycleManager().getPlugins());
        }

        /** The graph of one channel of the feed: its article adapter, made by the channel's module. */
        @Override
        public ChannelFragmentComponent.Builder kioskChannelFragmentComponentBuilder() {
            return new ChannelFragmentComponent.Builder() {
                private com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragmentModule module;

                @Override
                public ChannelFragmentComponent.Builder kioskChannelFragmentModule(com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragmentModule module) {
                    this.module = Preconditions.checkNotNull(module);
                    return this;
                }

                @Override
                public ChannelFragmentComponent build() {
                    // One adapter factory per channel component. It draws on the cached request
                    // params, event bus and purchase manager, and on this activity's placeholder
                    // loader. fontManager is passed as a method reference, so each get calls the
                    // helper again.
                    final com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapterFactory adapterFactory =
                            new com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapterFactory(module,
                                    PurpleKioskComponent.this.requestParamsBuilderProvider, PurpleKioskComponent.this.baseFragmentDependencyProvider,
                                    PurpleKioskComponent.this::fontManager, PurpleKioskComponent.this.purchaseManagerProvider,
                                    ActivityComponent.this.placeholderDrawableLoaderProvider);
                    // A lambda implements inject. Each call sets the event bus, then the
                    // KioskSyncManager through injectKioskEventBus, then an adapter from the
                    // factory.
                    return fragment -> {
                        PurpleKioskBaseFragmentMembersInjector.injectMEventBus(fragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                        com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragmentMembersInjector.injectKioskEventBus(fragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                        com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragmentMembersInjector.injectAdapter(fragment, adapterFactory.get());
                    };
                }
            };
        }
    }

    private final class ActivityComponentBuilder implements PurpleKioskContextActivityComponent.Builder {

        /**
         * Required. setActivity rejects null, and build rejects a missing value.
         */
        private Activity activity;

        /**
         * Required. setModule rejects null, and build rejects a missing value. Only
         * ActivityComponent's cached providers read it.
         */
        private PurpleKioskModule module;

        @Override
        public PurpleKioskContextActivityComponent.Builder activity(Activity activity) {
            // Interface method that forwards to the setter. The setter returns the concrete
            // builder type.
            return setActivity(activity);
        }

        @Override
        public PurpleKioskContextActivityComponent.Builder module(PurpleKioskModule module) {
            return setModule(module);
        }

        public ActivityComponentBuilder setActivity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        public ActivityComponentBuilder setModule(PurpleKioskModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public PurpleKioskContextActivityComponent build() {
            // Both values must be set. The first missing one throws IllegalStateException.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            Preconditions.checkBuilderRequirement(this.module, PurpleKioskModule.class);
            return new ActivityComponent(this.module, this.activity);
        }
    }

    /**
     * Static, because it must exist before any component does. It holds only the two bound values.
     */
    private static final class PurpleKioskComponentBuilder implements PurpleKioskContextComponent.Builder {

        private Application application;

        private PurpleKioskContext kioskContext;

        @Override
        public PurpleKioskContextComponent.Builder application(Application application) {
            return setApplication(application);
        }

        @Override
        public PurpleKioskContextComponent.Builder kioskContext(PurpleKioskContext purpleKioskContext) {
            return setKioskContext(purpleKioskContext);
        }

        public PurpleKioskComponentBuilder setApplication(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public PurpleKioskComponentBuilder setKioskContext(PurpleKioskContext purpleKioskContext) {
            this.kioskContext = Preconditions.checkNotNull(purpleKioskContext);
            return this;
        }

        @Override
        public PurpleKioskContextComponent build() {
            // Each missing value throws IllegalStateException. Both setters have already rejected
            // null.
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            Preconditions.checkBuilderRequirement(this.kioskContext, PurpleKioskContext.class);
            // New modules for each component. PurplePurchaseModule feeds billing and purchases,
            // FragmentFactoryModule the fragment factory, and PurpleIssueContentUrlBuilderModule
            // the URL builder.
            return new PurpleKioskComponent(new PurplePurchaseModule(), new FragmentFactoryModule(), new PurpleIssueContentUrlBuilderModule(), this.application, this.kioskContext);
        }
    }
}
