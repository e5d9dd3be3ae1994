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
import com.raltalor.purple.android.app.Store;
import com.raltalor.purple.android.app.actions.AppActions;
import com.raltalor.purple.android.app.behavior.AppBehavior;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.config.ReleaseConfig;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.webapp.WebAppCommunication;
import com.raltalor.purple.android.commons.ConnectivityManagerFactory;
import com.raltalor.purple.android.commons.ContextFactory;
import com.raltalor.purple.android.commons.ResourcesFactory;
import com.raltalor.purple.android.commons.SharedPreferencesFactory;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.prefs.ApplicationDataService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseManager;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.billing.BillingManager;
import com.raltalor.purple.android.kiosk.purple.database.KioskDataStore;
import com.raltalor.purple.android.kiosk.purple.database.KioskDataStoreFactory;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementDialogFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementDialogFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementDialogModule;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementDialogPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementDialogPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.LoginFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.LoginFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.LoginPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.LoginPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManagerFactory;
import com.raltalor.purple.android.kiosk.purple.feed.FeedDetailFragment;
import com.raltalor.purple.android.kiosk.purple.feed.FeedDetailFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.feed.FeedFragment;
import com.raltalor.purple.android.kiosk.purple.feed.FeedFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.feed.FeedPublicationFragment;
import com.raltalor.purple.android.kiosk.purple.feed.FeedPublicationFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.feed.FeedViewModel;
import com.raltalor.purple.android.kiosk.purple.feed.FeedViewModelFactory;
import com.raltalor.purple.android.kiosk.purple.feed.list.FeedListFragment;
import com.raltalor.purple.android.kiosk.purple.feed.list.FeedListFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;
import com.raltalor.purple.android.kiosk.purple.preview.PreviewFragment;
import com.raltalor.purple.android.kiosk.purple.preview.PreviewFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.preview.PreviewPresenter;
import com.raltalor.purple.android.kiosk.purple.preview.PreviewPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.BillingManagerFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseManagerFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseValidator;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseValidatorFactory;
import com.raltalor.purple.android.kiosk.purple.purchases.PurplePurchaseModule;
import com.raltalor.purple.android.kiosk.purple.reader.FontStyleProvider;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderFragment;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderPageAdapter;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderPageAdapterFactory;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderPageFragment;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderPageFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.reader.ReaderPageModule;
import com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragment;
import com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.search.SearchViewModel;
import com.raltalor.purple.android.kiosk.purple.search.SearchViewModelFactory;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManager;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerFactory;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import com.raltalor.purple.android.kiosk.purple.storytelling.ResourceProviderFactory;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingArgumentsFactory;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingEngineFactory;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingFragment;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingModule;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingOptionsFactory;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactories;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.resources.ResourceProvider;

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

public final class PurpleKioskComponent implements PurpleKioskContextComponent {

    private Provider<ContentManager> contentManagerProvider;

    private Provider<BillingManager> billingManagerProvider;

    private Provider<ApplicationDataService> applicationDataServiceProvider;

    private Provider<ConnectivityManager> connectivityManagerProvider;

    private Provider<ConnectivityMonitor> connectivityMonitorProvider;

    private Provider<SubscriptionAPI> subscriptionApiProvider;

    private Provider<PurchaseValidator> purchaseValidatorProvider;

    private Provider<PurchaseManager> purchaseManagerProvider;

    private Provider<IssueContentUrlBuilder> issueContentUrlBuilderProvider;

    private Provider<SettingsManager> settingsManagerProvider;

    private Provider<PurpleIssueContentManager> purpleIssueContentManagerProvider;

    private Provider<NavigationRepository> navigationRepositoryProvider;

    private Provider<IssueContentManager> issueContentManagerProvider;

    private Provider<ByteStorage> byteStorageProvider;

    private Provider<Retrofit> kioskApiRetrofitProvider;

    private Provider<KioskAPI> kioskApiProvider;

    private Provider<KioskDatabase> kioskDatabaseProvider;

    private Provider<KioskDataStore> kioskDataStoreProvider;

    private Provider<DatabaseAccess> databaseAccessProvider;

    private Provider<AppActions> appActionsProvider;

    private Provider<KioskRepository> kioskRepositoryProvider;

    private Provider<ActionUrlManager> actionUrlManagerProvider;

    private Provider<KioskFragmentFactory> fragmentFactoryProvider;

    private Provider<WebAppCommunication> webAppCommunicationProvider;

    private Provider<PurpleKioskManager> purpleKioskManagerProvider;

    private Provider<KioskManager> kioskManagerProvider;

    private Provider<PurpleIssueCleanupManager> purpleIssueCleanupManagerProvider;

    private Provider<de.psdev.asyncotto.EventBus> baseFragmentDependencyProvider;

    private Provider<IssueOpener> issueOpenerProvider;

    private Provider<FontManager> fontManagerProvider;

    private Provider<OkHttpClient> searchOkHttpClientProvider;

    private Provider<Retrofit> searchRetrofitProvider;

    private Provider<SearchAPI> searchApiProvider;

    private Provider<Application> applicationProvider;

    private Provider<PurpleKioskContext> purpleKioskContextProvider;

    private Provider<KioskLifecycleManager> kioskLifecycleManagerProvider;

    private Provider<AppConfig> appConfigProvider;

    private Provider<PurpleKioskConfiguration> configurationProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<Context> contextProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<PersistentDataService> persistentDataServiceProvider;

    private Provider<StartupTask> startupTaskProvider;

    private Provider<RequestParamsBuilder> requestParamsBuilderProvider;

    private Provider<Interceptor> requestParamsInterceptorProvider;

    private Provider<EntitlementManager> entitlementManagerProvider;

    private Provider<Interceptor> entitlementInterceptorProvider;

    private Provider<Interceptor> commonInterceptorProvider;

    private Provider<Set<Interceptor>> interceptorsProvider;

    private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<okhttp3.w> endpointProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<EntitlementAPI> entitlementApiProvider;

    private Provider<KioskNavigator> kioskNavigatorProvider;

    private Provider<Store> storeProvider;

    private Provider<MetadataManager> metadataManagerProvider;

    private Provider<PurpleEntitlementManager> purpleEntitlementManagerProvider;

    private final PurpleKioskContext kioskContext;

    private PurpleKioskComponent(PurplePurchaseModule purplePurchaseModule, FragmentFactoryModule fragmentFactoryModule,
                                 PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Application application,
                                 PurpleKioskContext purpleKioskContext) {
        this.kioskContext = purpleKioskContext;
        initialize(purplePurchaseModule, fragmentFactoryModule, purpleIssueContentUrlBuilderModule, application, purpleKioskContext);
    }

    public static PurpleKioskContextComponent.Builder builder() {
        return new PurpleKioskComponentBuilder();
    }

    private IssueContentManager issueContentManager() {
        return IssueContentManagerFactory.provideIssueContentManager(this.purpleIssueContentManagerProvider.get());
    }

    private DatabaseAccess databaseAccess() {
        return DatabaseAccessFactory.provideDatabaseAccess(this.kioskDataStoreProvider.get());
    }

    private IssueCleanupManager issueCleanupManager() {
        return IssueCleanupManagerFactory.provideIssueCleanupManager(this.purpleIssueCleanupManagerProvider.get());
    }

    private KioskLifecycleManager kioskLifecycleManager() {
        return KioskLifecycleManagerFactory.provideKioskLifecycleManager(this.kioskContext);
    }

    private SettingsManager settingsManager() {
        return SettingsManagerFactory.provideSettingsManager(kioskLifecycleManager());
    }

    private ByteStorage byteStorage() {
        return ByteStorageFactory.provideByteStorage(kioskLifecycleManager());
    }

    private NavigationRepository navigationRepository() {
        return NavigationRepositoryFactory.provideNavigationRepository(kioskLifecycleManager());
    }

    private ActionUrlManager actionUrlManager() {
        return ActionUrlManagerFactory.provideActionUrlManager(kioskLifecycleManager());
    }

    private MetadataManager metadataManager() {
        return MetadataManagerFactory.provideMetadataManager(kioskLifecycleManager());
    }

    private AppBehavior appBehavior() {
        return AppBehaviorFactory.provideAppBehavior(kioskLifecycleManager());
    }

    private FontManager fontManager() {
        return FontManagerFactory.provideFontManager(kioskLifecycleManager());
    }

    private ReleaseConfig releaseConfig() {
        return ReleaseConfigFactory.provideReleaseConfig(kioskLifecycleManager());
    }

    private KioskNavigator kioskNavigator() {
        return KioskNavigatorFactory.provideKioskNavigator(kioskLifecycleManager());
    }

    private PluginLocator pluginLocator() {
        return PluginLocatorFactory.providePluginLocator(kioskLifecycleManager());
    }

    private KioskManager kioskManager() {
        return KioskManagerFactory.provideKioskManager(this.purpleKioskManagerProvider.get());
    }

    private ContentManager contentManager() {
        return ContentManagerFactory.provideContentManager(kioskLifecycleManager());
    }

    private void initialize(PurplePurchaseModule purplePurchaseModule, FragmentFactoryModule fragmentFactoryModule,
                            PurpleIssueContentUrlBuilderModule purpleIssueContentUrlBuilderModule, Application application,
                            PurpleKioskContext purpleKioskContext) {
        this.applicationProvider = InstanceFactory.create(application);
        this.purpleKioskContextProvider = InstanceFactory.create(purpleKioskContext);
        this.kioskLifecycleManagerProvider = KioskLifecycleManagerFactory.create(this.purpleKioskContextProvider);
        this.appConfigProvider = AppConfigFactory.create(this.kioskLifecycleManagerProvider);
        this.configurationProvider = DoubleCheck.provider(PurpleKioskConfigurationFactory.create(this.applicationProvider, this.appConfigProvider));
        this.resourcesProvider = ResourcesFactory.create(this.applicationProvider);
        this.contextProvider = ContextFactory.create(this.applicationProvider);
        this.sharedPreferencesProvider = SharedPreferencesFactory.create(this.contextProvider);
        this.persistentDataServiceProvider = DoubleCheck.provider(PersistentDataServiceFactory.create(this.resourcesProvider, this.sharedPreferencesProvider));
        this.startupTaskProvider = StartupTaskFactory.create(this.kioskLifecycleManagerProvider);
        this.requestParamsBuilderProvider = DoubleCheck.provider(RequestParamsBuilderFactory.create(this.applicationProvider, this.purpleKioskContextProvider, this.startupTaskProvider, this.configurationProvider));
        this.requestParamsInterceptorProvider = DoubleCheck.provider(RequestParamsInterceptorFactory.create(this.requestParamsBuilderProvider));
        // The entitlement manager is needed by the interceptors before it can be built, so it is bound through a delegate
        this.entitlementManagerProvider = new DelegateFactory<>();
        this.entitlementInterceptorProvider = DoubleCheck.provider(EntitlementInterceptorFactory.create(this.entitlementManagerProvider));
        this.commonInterceptorProvider = DoubleCheck.provider(CommonInterceptorFactory.create());
        this.interceptorsProvider = SetFactory.<Interceptor>builder(3, 0).addProvider(this.requestParamsInterceptorProvider).addProvider(this.entitlementInterceptorProvider).addProvider(this.commonInterceptorProvider).build();
        this.httpLoggingInterceptorProvider = DoubleCheck.provider(HttpLoggingInterceptorFactory.create(this.configurationProvider));
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(this.interceptorsProvider, this.httpLoggingInterceptorProvider));
        this.endpointProvider = DoubleCheck.provider(EndpointFactory.create(this.configurationProvider));
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(this.okHttpClientProvider, this.endpointProvider));
        this.entitlementApiProvider = DoubleCheck.provider(EntitlementApiFactory.create(this.retrofitProvider));
        this.kioskNavigatorProvider = KioskNavigatorFactory.create(this.kioskLifecycleManagerProvider);
        this.storeProvider = StoreFactory.create(this.kioskLifecycleManagerProvider);
        this.metadataManagerProvider = MetadataManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.purpleEntitlementManagerProvider = DoubleCheck.provider(PurpleEntitlementManagerFactory.create(this.configurationProvider, this.persistentDataServiceProvider, this.retrofitProvider, this.entitlementApiProvider, this.kioskNavigatorProvider, this.storeProvider, this.metadataManagerProvider));
        DelegateFactory.setDelegate(this.entitlementManagerProvider, DoubleCheck.provider(EntitlementManagerFactory.create(this.purpleEntitlementManagerProvider)));
        this.contentManagerProvider = ContentManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.billingManagerProvider = DoubleCheck.provider(BillingManagerFactory.create(purplePurchaseModule, this.applicationProvider));
        this.applicationDataServiceProvider = DoubleCheck.provider(ApplicationDataServiceFactory.create(this.applicationProvider, this.persistentDataServiceProvider));
        this.connectivityManagerProvider = ConnectivityManagerFactory.create(this.contextProvider);
        this.connectivityMonitorProvider = DoubleCheck.provider(ConnectivityMonitorFactory.create(this.connectivityManagerProvider, this.contextProvider));
        this.subscriptionApiProvider = DoubleCheck.provider(SubscriptionApiFactory.create(this.retrofitProvider));
        this.purchaseValidatorProvider = DoubleCheck.provider(PurchaseValidatorFactory.create(this.billingManagerProvider, this.applicationDataServiceProvider, this.connectivityMonitorProvider, this.subscriptionApiProvider));
        this.purchaseManagerProvider = DoubleCheck.provider(PurchaseManagerFactory.create(purplePurchaseModule, this.applicationProvider, this.configurationProvider, this.billingManagerProvider, this.purchaseValidatorProvider, this.persistentDataServiceProvider, this.entitlementManagerProvider, this.connectivityMonitorProvider, this.kioskNavigatorProvider));
        this.issueContentUrlBuilderProvider = DoubleCheck.provider(IssueContentUrlBuilderFactory.create(purpleIssueContentUrlBuilderModule, this.purchaseManagerProvider, this.requestParamsBuilderProvider, this.billingManagerProvider, this.entitlementManagerProvider));
        this.settingsManagerProvider = SettingsManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.purpleIssueContentManagerProvider = DoubleCheck.provider(PurpleIssueContentManagerFactory.create(this.contentManagerProvider, this.issueContentUrlBuilderProvider, this.entitlementManagerProvider, this.purchaseManagerProvider, this.configurationProvider, this.settingsManagerProvider, this.kioskNavigatorProvider));
        this.navigationRepositoryProvider = NavigationRepositoryFactory.create(this.kioskLifecycleManagerProvider);
        this.issueContentManagerProvider = IssueContentManagerFactory.create(this.purpleIssueContentManagerProvider);
        this.byteStorageProvider = ByteStorageFactory.create(this.kioskLifecycleManagerProvider);
        this.kioskApiRetrofitProvider = DoubleCheck.provider(KioskApiRetrofitFactory.create(this.okHttpClientProvider, this.endpointProvider));
        this.kioskApiProvider = DoubleCheck.provider(KioskApiFactory.create(this.kioskApiRetrofitProvider));
        this.kioskDatabaseProvider = DoubleCheck.provider(KioskDatabaseFactory.create(this.applicationProvider));
        this.kioskDataStoreProvider = DoubleCheck.provider(KioskDataStoreFactory.create(this.kioskDatabaseProvider));
        this.databaseAccessProvider = DatabaseAccessFactory.create(this.kioskDataStoreProvider);
        this.appActionsProvider = AppActionsFactory.create(this.kioskLifecycleManagerProvider);
        this.kioskRepositoryProvider = DoubleCheck.provider(KioskRepositoryFactory.create(this.databaseAccessProvider, this.appActionsProvider));
        this.actionUrlManagerProvider = ActionUrlManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.fragmentFactoryProvider = DoubleCheck.provider(KioskFragmentFactoryFactory.create(fragmentFactoryModule, this.configurationProvider));
        this.webAppCommunicationProvider = WebAppCommunicationFactory.create(this.kioskLifecycleManagerProvider);
        this.purpleKioskManagerProvider = DoubleCheck.provider(PurpleKioskManagerFactory.create(this.applicationProvider, this.kioskLifecycleManagerProvider, this.navigationRepositoryProvider, this.issueContentManagerProvider, this.connectivityMonitorProvider, this.byteStorageProvider, this.kioskApiProvider, this.kioskRepositoryProvider, this.purchaseManagerProvider, this.persistentDataServiceProvider, this.configurationProvider, this.entitlementManagerProvider, this.actionUrlManagerProvider, this.appActionsProvider, this.fragmentFactoryProvider, this.databaseAccessProvider, this.webAppCommunicationProvider));
        this.kioskManagerProvider = KioskManagerFactory.create(this.purpleKioskManagerProvider);
        this.purpleIssueCleanupManagerProvider = DoubleCheck.provider(PurpleIssueCleanupManagerFactory.create(this.applicationProvider, this.issueContentManagerProvider, this.configurationProvider, this.settingsManagerProvider, this.appActionsProvider, this.kioskManagerProvider));
        this.baseFragmentDependencyProvider = DoubleCheck.provider(BaseFragmentDependencyFactory.create());
        this.issueOpenerProvider = DoubleCheck.provider(IssueOpenerFactory.create(this.issueContentManagerProvider, this.purpleKioskManagerProvider, this.purpleKioskContextProvider, this.kioskNavigatorProvider, this.webAppCommunicationProvider));
        this.fontManagerProvider = FontManagerFactory.create(this.kioskLifecycleManagerProvider);
        this.searchOkHttpClientProvider = DoubleCheck.provider(SearchOkHttpClientFactory.create(this.interceptorsProvider, this.httpLoggingInterceptorProvider, this.configurationProvider));
        this.searchRetrofitProvider = DoubleCheck.provider(SearchRetrofitFactory.create(this.searchOkHttpClientProvider, this.endpointProvider));
        this.searchApiProvider = DoubleCheck.provider(SearchApiFactory.create(this.searchRetrofitProvider));
    }

    @Override
    public void inject(PurpleKioskContext purpleKioskContext) {
        injectPurpleKioskContext(purpleKioskContext);
    }

    @Override
    public KioskComponent.Builder activityComponentBuilder() {
        return new ActivityComponentBuilder();
    }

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

    private final class ActivityComponent implements KioskComponent {

        private Provider<KioskAdapter> kioskAdapterProvider;

        private Provider<PublicationIssuesViewModel> publicationIssuesViewModelProvider;

        private Provider<EntitlementPresenter> entitlementPresenterProvider;

        private Provider<FeedViewModel> feedViewModelProvider;

        private Provider<FontStyleProvider> fontStyleProviderProvider;

        private ActivityComponent(PurpleKioskModule purpleKioskModule, Activity activity) {
            initialize(purpleKioskModule, activity);
        }

        private GenericViewModelFactory<PublicationIssuesViewModel> publicationIssuesViewModelFactory() {
            return GenericViewModelFactories.create(this.publicationIssuesViewModelProvider);
        }

        private GenericViewModelFactory<FeedViewModel> feedViewModelFactory() {
            return GenericViewModelFactories.create(this.feedViewModelProvider);
        }

        private void initialize(PurpleKioskModule purpleKioskModule, Activity activity) {
            this.kioskAdapterProvider = DoubleCheck.provider(KioskAdapterFactory.create(purpleKioskModule));
            this.publicationIssuesViewModelProvider = PublicationIssuesViewModelFactory.create(PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.issueContentManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider, PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.persistentDataServiceProvider);
            this.entitlementPresenterProvider = EntitlementPresenterFactory.create(PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.entitlementManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider, PurpleKioskComponent.this.kioskManagerProvider, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.issueContentManagerProvider, PurpleKioskComponent.this.kioskLifecycleManagerProvider, PurpleKioskComponent.this.fragmentFactoryProvider, PurpleKioskComponent.this.kioskNavigatorProvider);
            this.feedViewModelProvider = FeedViewModelFactory.create(PurpleKioskComponent.this.configurationProvider);
            this.fontStyleProviderProvider = DoubleCheck.provider(FontStyleProviderFactory.create(purpleKioskModule, PurpleKioskComponent.this.fontManagerProvider));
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
        public void inject(PurchaseIssueFragment purchaseIssueFragment) {
            injectPurchaseIssueFragment(purchaseIssueFragment);
        }

        @Override
        public void inject(EntitlementFragment entitlementFragment) {
            injectEntitlementFragment(entitlementFragment);
        }

        @Override
        public void inject(IssueCoverView issueCoverView) {
            injectIssueCoverView(issueCoverView);
        }

        @Override
        public void inject(IssueListView issueListView) {
            injectIssueListView(issueListView);
        }

        @Override
        public void inject(IssueTeaserView issueTeaserView) {
            injectIssueTeaserView(issueTeaserView);
        }

        @Override
        public void inject(IssueActionButton issueActionButton) {
            injectIssueActionButton(issueActionButton);
        }

        @Override
        public void inject(ReaderFragment readerFragment) {
            injectReaderFragment(readerFragment);
        }

        @Override
        public void inject(FeedFragment feedFragment) {
            injectFeedFragment(feedFragment);
        }

        @Override
        public void inject(FeedDetailFragment feedDetailFragment) {
            injectFeedDetailFragment(feedDetailFragment);
        }

        @Override
        public void inject(KioskStatusFragment kioskStatusFragment) {
            injectKioskStatusFragment(kioskStatusFragment);
        }

        @Override
        public void inject(FeedListFragment feedListFragment) {
            injectFeedListFragment(feedListFragment);
        }

        @Override
        public void inject(FeedPublicationFragment feedPublicationFragment) {
            injectFeedPublicationFragment(feedPublicationFragment);
        }

        @Override
        public void inject(IssueStatusView issueStatusView) {
            injectIssueStatusView(issueStatusView);
        }

        @Override
        public void inject(PublicationListFragment publicationListFragment) {
            injectPublicationListFragment(publicationListFragment);
        }

        @Override
        public void inject(IssueContextMenu issueContextMenu) {
            injectIssueContextMenu(issueContextMenu);
        }

        @Override
        public void inject(KioskIssueInfoView view) {
            injectKioskIssueInfoView(view);
        }

        @Override
        public PurpleKioskConfiguration configuration() {
            return PurpleKioskComponent.this.configurationProvider.get();
        }

        @Override
        public KioskNavigator kioskNavigator() {
            return PurpleKioskComponent.this.kioskNavigator();
        }

        @Override
        public StorytellingComponent.Builder storytellingComponentBuilder() {
            return new StorytellingComponentBuilder();
        }

        @Override
        public EntitlementDialogComponent.Builder entitlementDialogComponentBuilder() {
            return new EntitlementDialogComponentBuilder();
        }

        @Override
        public LoginComponent.Builder loginComponentBuilder() {
            return new LoginComponentBuilder();
        }

        @Override
        public ReaderPageComponent.Builder readerPageComponentBuilder() {
            return new ReaderPageComponentBuilder();
        }

        @Override
        public SearchComponent.Builder searchComponentBuilder() {
            return new SearchComponentBuilder();
        }

        @Override
        public PreviewComponent.Builder previewComponentBuilder() {
            return new PreviewComponentBuilder();
        }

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
            PurpleKioskFragmentMembersInjector.injectKioskAdapter(purpleKioskFragment, this.kioskAdapterProvider.get());
            PurpleKioskFragmentMembersInjector.injectKioskLifecycleManager(purpleKioskFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            PurpleKioskFragmentMembersInjector.injectFragmentFactory(purpleKioskFragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            PurpleKioskFragmentMembersInjector.injectAppBehavior(purpleKioskFragment, PurpleKioskComponent.this.appBehavior());
            PurpleKioskFragmentMembersInjector.injectFontManager(purpleKioskFragment, PurpleKioskComponent.this.fontManager());
            PurpleKioskFragmentMembersInjector.injectReleaseConfig(purpleKioskFragment, PurpleKioskComponent.this.releaseConfig());
            return purpleKioskFragment;
        }

        private PublicationIssuesFragment injectPublicationIssuesFragment(PublicationIssuesFragment publicationIssuesFragment) {
            BaseFragmentMembersInjector.inject(publicationIssuesFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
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

        private PurchaseIssueFragment injectPurchaseIssueFragment(PurchaseIssueFragment purchaseIssueFragment) {
            BaseFragmentMembersInjector.inject(purchaseIssueFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            PurchaseIssueFragmentMembersInjector.injectPurpleKioskManager(purchaseIssueFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            PurchaseIssueFragmentMembersInjector.injectDatabaseAccess(purchaseIssueFragment, PurpleKioskComponent.this.databaseAccess());
            PurchaseIssueFragmentMembersInjector.injectKioskLifecycleManager(purchaseIssueFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            return purchaseIssueFragment;
        }

        private EntitlementFragment injectEntitlementFragment(EntitlementFragment entitlementFragment) {
            BaseFragmentMembersInjector.inject(entitlementFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            EntitlementFragmentMembersInjector.injectPresenterProvider(entitlementFragment, this.entitlementPresenterProvider);
            return entitlementFragment;
        }

        private IssueCoverView injectIssueCoverView(IssueCoverView issueCoverView) {
            IssueCoverViewMembersInjector.injectActionUrlManager(issueCoverView, PurpleKioskComponent.this.actionUrlManager());
            IssueCoverViewMembersInjector.injectIssueContentManager(issueCoverView, PurpleKioskComponent.this.issueContentManager());
            IssueCoverViewMembersInjector.injectSettingsManager(issueCoverView, PurpleKioskComponent.this.settingsManager());
            return issueCoverView;
        }

        private IssueListView injectIssueListView(IssueListView issueListView) {
            IssueListViewMembersInjector.injectPurpleKioskManager(issueListView, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            IssueListViewMembersInjector.injectKioskLifecycleManager(issueListView, PurpleKioskComponent.this.kioskLifecycleManager());
            return issueListView;
        }

        private IssueTeaserView injectIssueTeaserView(IssueTeaserView issueTeaserView) {
            IssueTeaserViewMembersInjector.injectActionUrlManager(issueTeaserView, PurpleKioskComponent.this.actionUrlManager());
            IssueTeaserViewMembersInjector.injectIssueContentManager(issueTeaserView, PurpleKioskComponent.this.issueContentManager());
            IssueTeaserViewMembersInjector.injectSettingsManager(issueTeaserView, PurpleKioskComponent.this.settingsManager());
            return issueTeaserView;
        }

        private IssueActionButton injectIssueActionButton(IssueActionButton issueActionButton) {
            IssueActionButtonMembersInjector.injectIssueContentManager(issueActionButton, PurpleKioskComponent.this.issueContentManager());
            IssueActionButtonMembersInjector.injectPurchaseManager(issueActionButton, PurpleKioskComponent.this.purchaseManagerProvider.get());
            IssueActionButtonMembersInjector.injectFragmentFactory(issueActionButton, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            IssueActionButtonMembersInjector.injectPurpleKioskManager(issueActionButton, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            IssueActionButtonMembersInjector.injectKioskLifecycleManager(issueActionButton, PurpleKioskComponent.this.kioskLifecycleManager());
            IssueActionButtonMembersInjector.injectConnectivityMonitor(issueActionButton, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            IssueActionButtonMembersInjector.injectConfiguration(issueActionButton, PurpleKioskComponent.this.configurationProvider.get());
            return issueActionButton;
        }

        private ReaderFragment injectReaderFragment(ReaderFragment readerFragment) {
            BaseFragmentMembersInjector.inject(readerFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            ReaderFragmentMembersInjector.injectConnectivityMonitor(readerFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            ReaderFragmentMembersInjector.injectPurpleKioskManager(readerFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            ReaderFragmentMembersInjector.injectPersistentDataService(readerFragment, PurpleKioskComponent.this.persistentDataServiceProvider.get());
            ReaderFragmentMembersInjector.injectKioskLifecycleManager(readerFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            ReaderFragmentMembersInjector.injectPurchaseManager(readerFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            ReaderFragmentMembersInjector.injectFontManager(readerFragment, PurpleKioskComponent.this.fontManager());
            ReaderFragmentMembersInjector.injectFragmentFactory(readerFragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            ReaderFragmentMembersInjector.injectActionUrlManager(readerFragment, PurpleKioskComponent.this.actionUrlManager());
            ReaderFragmentMembersInjector.injectAppBehavior(readerFragment, PurpleKioskComponent.this.appBehavior());
            ReaderFragmentMembersInjector.injectPluginLocator(readerFragment, PurpleKioskComponent.this.pluginLocator());
            return readerFragment;
        }

        private FeedFragment injectFeedFragment(FeedFragment feedFragment) {
            BaseFragmentMembersInjector.inject(feedFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            FeedFragmentMembersInjector.injectNavigationRepository(feedFragment, PurpleKioskComponent.this.navigationRepository());
            FeedFragmentMembersInjector.injectKioskLifecycleManager(feedFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            FeedFragmentMembersInjector.injectMetadataManager(feedFragment, PurpleKioskComponent.this.metadataManager());
            FeedFragmentMembersInjector.injectConnectivityMonitor(feedFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            FeedFragmentMembersInjector.injectViewModelFactory(feedFragment, feedViewModelFactory());
            return feedFragment;
        }

        private FeedDetailFragment injectFeedDetailFragment(FeedDetailFragment feedDetailFragment) {
            BaseFragmentMembersInjector.inject(feedDetailFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            FeedDetailFragmentMembersInjector.injectKioskLifecycleManager(feedDetailFragment, PurpleKioskComponent.this.kioskLifecycleManager());
            return feedDetailFragment;
        }

        private KioskStatusFragment injectKioskStatusFragment(KioskStatusFragment kioskStatusFragment) {
            BaseFragmentMembersInjector.inject(kioskStatusFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            KioskStatusFragmentMembersInjector.injectConfiguration(kioskStatusFragment, PurpleKioskComponent.this.configurationProvider.get());
            KioskStatusFragmentMembersInjector.injectKioskManager(kioskStatusFragment, PurpleKioskComponent.this.kioskManager());
            return kioskStatusFragment;
        }

        private FeedListFragment injectFeedListFragment(FeedListFragment feedListFragment) {
            BaseFragmentMembersInjector.inject(feedListFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            FeedListFragmentMembersInjector.injectPurpleKioskManager(feedListFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            FeedListFragmentMembersInjector.injectConfiguration(feedListFragment, PurpleKioskComponent.this.configurationProvider.get());
            FeedListFragmentMembersInjector.injectPurchaseManager(feedListFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            FeedListFragmentMembersInjector.injectConnectivityMonitor(feedListFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            return feedListFragment;
        }

        private FeedPublicationFragment injectFeedPublicationFragment(FeedPublicationFragment feedPublicationFragment) {
            BaseFragmentMembersInjector.inject(feedPublicationFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
            FeedPublicationFragmentMembersInjector.injectRequestParamsBuilder(feedPublicationFragment, PurpleKioskComponent.this.requestParamsBuilderProvider.get());
            FeedPublicationFragmentMembersInjector.injectPurchaseManager(feedPublicationFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
            FeedPublicationFragmentMembersInjector.injectConnectivityMonitor(feedPublicationFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            FeedPublicationFragmentMembersInjector.injectPurpleKioskManager(feedPublicationFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            return feedPublicationFragment;
        }

        private IssueStatusView injectIssueStatusView(IssueStatusView issueStatusView) {
            IssueStatusViewMembersInjector.injectPurpleKioskManager(issueStatusView, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            return issueStatusView;
        }

        private PublicationListFragment injectPublicationListFragment(PublicationListFragment publicationListFragment) {
            PublicationListFragmentMembersInjector.injectPurpleKioskManager(publicationListFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            return publicationListFragment;
        }

        private IssueContextMenu injectIssueContextMenu(IssueContextMenu issueContextMenu) {
            IssueContextMenuMembersInjector.injectActionUrlManager(issueContextMenu, PurpleKioskComponent.this.actionUrlManager());
            IssueContextMenuMembersInjector.injectIssueOpener(issueContextMenu, PurpleKioskComponent.this.issueOpenerProvider.get());
            IssueContextMenuMembersInjector.injectConfiguration(issueContextMenu, PurpleKioskComponent.this.configurationProvider.get());
            IssueContextMenuMembersInjector.injectSettingsManager(issueContextMenu, PurpleKioskComponent.this.settingsManager());
            IssueContextMenuMembersInjector.injectIssueCleanupManager(issueContextMenu, PurpleKioskComponent.this.issueCleanupManager());
            return issueContextMenu;
        }

        private KioskIssueInfoView injectKioskIssueInfoView(KioskIssueInfoView view) {
            KioskIssueInfoViewMembersInjector.injectKioskLifecycleManager(view, PurpleKioskComponent.this.kioskLifecycleManager());
            KioskIssueInfoViewMembersInjector.injectPurpleKioskManager(view, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectConnectivityMonitor(view, PurpleKioskComponent.this.connectivityMonitorProvider.get());
            KioskIssueInfoViewMembersInjector.injectIssueContentManager(view, PurpleKioskComponent.this.issueContentManager());
            KioskIssueInfoViewMembersInjector.injectRequestParamsBuilder(view, PurpleKioskComponent.this.requestParamsBuilderProvider.get());
            KioskIssueInfoViewMembersInjector.injectConfiguration(view, PurpleKioskComponent.this.configurationProvider.get());
            KioskIssueInfoViewMembersInjector.injectPurchaseManager(view, PurpleKioskComponent.this.purchaseManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectFragmentFactory(view, PurpleKioskComponent.this.fragmentFactoryProvider.get());
            KioskIssueInfoViewMembersInjector.injectIssueCleanupManager(view, PurpleKioskComponent.this.issueCleanupManager());
            KioskIssueInfoViewMembersInjector.injectIssueOpener(view, PurpleKioskComponent.this.issueOpenerProvider.get());
            KioskIssueInfoViewMembersInjector.injectInitialize(view);
            return view;
        }

        @Override
        public void inject(KioskIssuePreviewActivity activity) {
        }

        private final class PreviewComponentImpl implements PreviewComponent {

            private Provider<String> issueIdProvider;

            private Provider<PreviewPresenter> previewPresenterProvider;

            private PreviewComponentImpl(String issueId) {
                initialize(issueId);
            }

            private GenericViewModelFactory<PreviewPresenter> previewPresenterFactory() {
                return GenericViewModelFactories.create(this.previewPresenterProvider);
            }

            private void initialize(String issueId) {
                this.issueIdProvider = InstanceFactory.create(issueId);
                this.previewPresenterProvider = PreviewPresenterFactory.create(this.issueIdProvider, PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.issueContentManagerProvider);
            }

            @Override
            public void inject(PreviewFragment previewFragment) {
                injectPreviewFragment(previewFragment);
            }

            private PreviewFragment injectPreviewFragment(PreviewFragment previewFragment) {
                BaseFragmentMembersInjector.inject(previewFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                PreviewFragmentMembersInjector.injectIssueContentManager(previewFragment, PurpleKioskComponent.this.issueContentManager());
                PreviewFragmentMembersInjector.injectKioskLifecycleManager(previewFragment, PurpleKioskComponent.this.kioskLifecycleManager());
                PreviewFragmentMembersInjector.injectConnectivityMonitor(previewFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
                PreviewFragmentMembersInjector.injectKioskNavigator(previewFragment, PurpleKioskComponent.this.kioskNavigator());
                PreviewFragmentMembersInjector.injectViewModelFactory(previewFragment, previewPresenterFactory());
                return previewFragment;
            }
        }

        private final class PreviewComponentBuilder implements PreviewComponent.Builder {

            private String issueId;

            @Override
            public PreviewComponent.Builder issueId(String issueId) {
                return setIssueId(issueId);
            }

            public PreviewComponentBuilder setIssueId(String issueId) {
                this.issueId = Preconditions.checkNotNull(issueId);
                return this;
            }

            @Override
            public PreviewComponent build() {
                Preconditions.checkBuilderRequirement(this.issueId, String.class);
                return new PreviewComponentImpl(this.issueId);
            }
        }

        private final class SearchComponentImpl implements SearchComponent {

            private Provider<String> queryProvider;

            private Provider<String> publicationIdProvider;

            private Provider<SearchViewModel> searchViewModelProvider;

            private SearchComponentImpl(String query, String publicationId) {
                initialize(query, publicationId);
            }

            private GenericViewModelFactory<SearchViewModel> searchViewModelFactory() {
                return GenericViewModelFactories.create(this.searchViewModelProvider);
            }

            private void initialize(String query, String publicationId) {
                this.queryProvider = InstanceFactory.create(query);
                // The publication id is optional and may be null
                this.publicationIdProvider = InstanceFactory.createNullable(publicationId);
                this.searchViewModelProvider = SearchViewModelFactory.create(this.queryProvider, this.publicationIdProvider, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.searchApiProvider, PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider);
            }

            @Override
            public void inject(KioskSearchFragment kioskSearchFragment) {
                injectKioskSearchFragment(kioskSearchFragment);
            }

            private KioskSearchFragment injectKioskSearchFragment(KioskSearchFragment kioskSearchFragment) {
                BaseFragmentMembersInjector.inject(kioskSearchFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                KioskSearchFragmentMembersInjector.injectPurpleKioskManager(kioskSearchFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                KioskSearchFragmentMembersInjector.injectIssueContentManager(kioskSearchFragment, PurpleKioskComponent.this.issueContentManager());
                KioskSearchFragmentMembersInjector.injectKioskLifecycleManager(kioskSearchFragment, PurpleKioskComponent.this.kioskLifecycleManager());
                KioskSearchFragmentMembersInjector.injectPurchaseManager(kioskSearchFragment, PurpleKioskComponent.this.purchaseManagerProvider.get());
                KioskSearchFragmentMembersInjector.injectFragmentFactory(kioskSearchFragment, PurpleKioskComponent.this.fragmentFactoryProvider.get());
                KioskSearchFragmentMembersInjector.injectNavigationRepository(kioskSearchFragment, PurpleKioskComponent.this.navigationRepository());
                KioskSearchFragmentMembersInjector.injectConfiguration(kioskSearchFragment, PurpleKioskComponent.this.configurationProvider.get());
                KioskSearchFragmentMembersInjector.injectViewModelFactory(kioskSearchFragment, searchViewModelFactory());
                return kioskSearchFragment;
            }
        }

        private final class SearchComponentBuilder implements SearchComponent.Builder {

            private String query;

            private String publicationId;

            @Override
            public SearchComponent.Builder publicationId(String publicationId) {
                return setPublicationId(publicationId);
            }

            @Override
            public SearchComponent.Builder query(String query) {
                return setQuery(query);
            }

            public SearchComponentBuilder setQuery(String query) {
                this.query = Preconditions.checkNotNull(query);
                return this;
            }

            public SearchComponentBuilder setPublicationId(String publicationId) {
                this.publicationId = publicationId;
                return this;
            }

            @Override
            public SearchComponent build() {
                Preconditions.checkBuilderRequirement(this.query, String.class);
                return new SearchComponentImpl(this.query, this.publicationId);
            }
        }

        private final class ReaderPageComponentImpl implements ReaderPageComponent {

            private final ReaderPageModule readerPageModule;

            private ReaderPageComponentImpl(ReaderPageModule readerPageModule) {
                this.readerPageModule = readerPageModule;
            }

            private ReaderPageAdapter readerPageAdapter() {
                return ReaderPageAdapterFactory.provideReaderPageAdapter(this.readerPageModule,
                        PurpleKioskComponent.this.requestParamsBuilderProvider.get(), PurpleKioskComponent.this.baseFragmentDependencyProvider.get(),
                        PurpleKioskComponent.this.fontManager(), PurpleKioskComponent.this.purchaseManagerProvider.get(),
                        ActivityComponent.this.fontStyleProviderProvider.get());
            }

            @Override
            public void inject(ReaderPageFragment readerPageFragment) {
                injectReaderPageFragment(readerPageFragment);
            }

            private ReaderPageFragment injectReaderPageFragment(ReaderPageFragment readerPageFragment) {
                BaseFragmentMembersInjector.inject(readerPageFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                ReaderPageFragmentMembersInjector.injectPurpleKioskManager(readerPageFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                ReaderPageFragmentMembersInjector.injectReaderPageAdapter(readerPageFragment, readerPageAdapter());
                return readerPageFragment;
            }
        }

        private final class ReaderPageComponentBuilder implements ReaderPageComponent.Builder {

            private ReaderPageModule readerPageModule;

            @Override
            public ReaderPageComponent.Builder module(ReaderPageModule readerPageModule) {
                return setModule(readerPageModule);
            }

            public ReaderPageComponentBuilder setModule(ReaderPageModule readerPageModule) {
                this.readerPageModule = Preconditions.checkNotNull(readerPageModule);
                return this;
            }

            @Override
            public ReaderPageComponent build() {
                Preconditions.checkBuilderRequirement(this.readerPageModule, ReaderPageModule.class);
                return new ReaderPageComponentImpl(this.readerPageModule);
            }
        }

        private final class LoginComponentImpl implements LoginComponent {

            private Provider<LoginMode> loginModeProvider;

            private Provider<LoginPresenter> loginPresenterProvider;

            private LoginComponentImpl(LoginFragment loginFragment, LoginMode loginMode) {
                initialize(loginFragment, loginMode);
            }

            private GenericViewModelFactory<LoginPresenter> loginPresenterFactory() {
                return GenericViewModelFactories.create(this.loginPresenterProvider);
            }

            private void initialize(LoginFragment loginFragment, LoginMode loginMode) {
                this.loginModeProvider = InstanceFactory.create(loginMode);
                this.loginPresenterProvider = LoginPresenterFactory.create(PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.metadataManagerProvider, PurpleKioskComponent.this.purpleKioskManagerProvider,
                        PurpleKioskComponent.this.entitlementManagerProvider, this.loginModeProvider);
            }

            @Override
            public void inject(LoginFragment loginFragment) {
                injectLoginFragment(loginFragment);
            }

            private LoginFragment injectLoginFragment(LoginFragment loginFragment) {
                BaseFragmentMembersInjector.inject(loginFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                LoginFragmentMembersInjector.injectActionUrlManager(loginFragment, PurpleKioskComponent.this.actionUrlManager());
                LoginFragmentMembersInjector.injectNavigationRepository(loginFragment, PurpleKioskComponent.this.navigationRepository());
                LoginFragmentMembersInjector.injectKioskLifecycleManager(loginFragment, PurpleKioskComponent.this.kioskLifecycleManager());
                LoginFragmentMembersInjector.injectViewModelFactory(loginFragment, loginPresenterFactory());
                return loginFragment;
            }
        }

        private final class LoginComponentBuilder implements LoginComponent.Builder {

            private LoginFragment loginFragment;

            private LoginMode loginMode;

            @Override
            public LoginComponent.Builder loginMode(LoginMode loginMode) {
                return setLoginMode(loginMode);
            }

            @Override
            public LoginComponent.Builder fragment(LoginFragment loginFragment) {
                return setFragment(loginFragment);
            }

            public LoginComponentBuilder setFragment(LoginFragment loginFragment) {
                this.loginFragment = Preconditions.checkNotNull(loginFragment);
                return this;
            }

            public LoginComponentBuilder setLoginMode(LoginMode loginMode) {
                this.loginMode = Preconditions.checkNotNull(loginMode);
                return this;
            }

            @Override
            public LoginComponent build() {
                Preconditions.checkBuilderRequirement(this.loginFragment, LoginFragment.class);
                Preconditions.checkBuilderRequirement(this.loginMode, LoginMode.class);
                return new LoginComponentImpl(this.loginFragment, this.loginMode);
            }
        }

        private final class EntitlementDialogComponentImpl implements EntitlementDialogComponent {

            private Provider<EntitlementDialogPresenter> presenterProvider;

            private EntitlementDialogComponentImpl(EntitlementDialogModule entitlementDialogModule) {
                initialize(entitlementDialogModule);
            }

            private void initialize(EntitlementDialogModule entitlementDialogModule) {
                this.presenterProvider = EntitlementDialogPresenterFactory.create(entitlementDialogModule, PurpleKioskComponent.this.configurationProvider, PurpleKioskComponent.this.entitlementManagerProvider, PurpleKioskComponent.this.purchaseManagerProvider,
                        PurpleKioskComponent.this.purpleKioskManagerProvider, PurpleKioskComponent.this.connectivityMonitorProvider, PurpleKioskComponent.this.issueContentManagerProvider, PurpleKioskComponent.this.kioskLifecycleManagerProvider, PurpleKioskComponent.this.fragmentFactoryProvider, PurpleKioskComponent.this.kioskNavigatorProvider);
            }

            @Override
            public void inject(EntitlementDialogFragment entitlementDialogFragment) {
                injectEntitlementDialogFragment(entitlementDialogFragment);
            }

            private EntitlementDialogFragment injectEntitlementDialogFragment(EntitlementDialogFragment entitlementDialogFragment) {
                BaseFragmentMembersInjector.inject(entitlementDialogFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                EntitlementDialogFragmentMembersInjector.injectPresenterProvider(entitlementDialogFragment, this.presenterProvider);
                EntitlementDialogFragmentMembersInjector.injectNavigationRepository(entitlementDialogFragment, PurpleKioskComponent.this.navigationRepository());
                return entitlementDialogFragment;
            }
        }

        private final class EntitlementDialogComponentBuilder implements EntitlementDialogComponent.Builder {

            private EntitlementDialogModule entitlementDialogModule;

            @Override
            public EntitlementDialogComponent.Builder module(EntitlementDialogModule entitlementDialogModule) {
                return setModule(entitlementDialogModule);
            }

            public EntitlementDialogComponentBuilder setModule(EntitlementDialogModule entitlementDialogModule) {
                this.entitlementDialogModule = Preconditions.checkNotNull(entitlementDialogModule);
                return this;
            }

            @Override
            public EntitlementDialogComponent build() {
                Preconditions.checkBuilderRequirement(this.entitlementDialogModule, EntitlementDialogModule.class);
                return new EntitlementDialogComponentImpl(this.entitlementDialogModule);
            }
        }

        private final class StorytellingComponentImpl implements StorytellingComponent {

            private final StorytellingModule storytellingModule;

            private StorytellingComponentImpl(StorytellingModule storytellingModule) {
                this.storytellingModule = storytellingModule;
            }

            private ResourceProvider resourceProvider() {
                return ResourceProviderFactory.provideResourceProvider(this.storytellingModule, PurpleKioskComponent.this.issueContentManager());
            }

            @Override
            public void inject(StorytellingFragment storytellingFragment) {
                injectStorytellingFragment(storytellingFragment);
            }

            @Override
            public MetadataManager metadataManager() {
                return PurpleKioskComponent.this.metadataManager();
            }

            @Override
            public StorytellingEngine storytellingEngine() {
                return StorytellingEngineFactory.provideStorytellingEngine(this.storytellingModule, resourceProvider(),
                        StorytellingOptionsFactory.provideOptions(this.storytellingModule), PurpleKioskComponent.this.kioskLifecycleManager());
            }

            private StorytellingFragment injectStorytellingFragment(StorytellingFragment storytellingFragment) {
                BaseFragmentMembersInjector.inject(storytellingFragment, PurpleKioskComponent.this.baseFragmentDependencyProvider.get());
                StorytellingFragmentMembersInjector.injectPurpleKioskManager(storytellingFragment, PurpleKioskComponent.this.purpleKioskManagerProvider.get());
                StorytellingFragmentMembersInjector.injectConfiguration(storytellingFragment, PurpleKioskComponent.this.configurationProvider.get());
                StorytellingFragmentMembersInjector.injectIssueContentManager(storytellingFragment, PurpleKioskComponent.this.issueContentManager());
                StorytellingFragmentMembersInjector.injectConnectivityMonitor(storytellingFragment, PurpleKioskComponent.this.connectivityMonitorProvider.get());
                StorytellingFragmentMembersInjector.injectKioskLifecycleManager(storytellingFragment, PurpleKioskComponent.this.kioskLifecycleManager());
                StorytellingFragmentMembersInjector.injectArguments(storytellingFragment, StorytellingArgumentsFactory.provideArguments(this.storytellingModule));
                StorytellingFragmentMembersInjector.injectContentManager(storytellingFragment, PurpleKioskComponent.this.contentManager());
                StorytellingFragmentMembersInjector.injectActionUrlManager(storytellingFragment, PurpleKioskComponent.this.actionUrlManager());
                StorytellingFragmentMembersInjector.injectResourceProvider(storytellingFragment, resourceProvider());
                return storytellingFragment;
            }
        }

        private final class StorytellingComponentBuilder implements StorytellingComponent.Builder {

            private StorytellingModule storytellingModule;

            @Override
            public StorytellingComponent.Builder module(StorytellingModule storytellingModule) {
                return setModule(storytellingModule);
            }

            public StorytellingComponentBuilder setModule(StorytellingModule storytellingModule) {
                this.storytellingModule = Preconditions.checkNotNull(storytellingModule);
                return this;
            }

            @Override
            public StorytellingComponent build() {
                Preconditions.checkBuilderRequirement(this.storytellingModule, StorytellingModule.class);
                return new StorytellingComponentImpl(this.storytellingModule);
            }
        }
    }

    private final class ActivityComponentBuilder implements KioskComponent.Builder {

        private Activity activity;

        private PurpleKioskModule module;

        @Override
        public KioskComponent.Builder activity(Activity activity) {
            return setActivity(activity);
        }

        @Override
        public KioskComponent.Builder module(PurpleKioskModule module) {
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
        public KioskComponent build() {
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            Preconditions.checkBuilderRequirement(this.module, PurpleKioskModule.class);
            return new ActivityComponent(this.module, this.activity);
        }
    }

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
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            Preconditions.checkBuilderRequirement(this.kioskContext, PurpleKioskContext.class);
            return new PurpleKioskComponent(new PurplePurchaseModule(), new FragmentFactoryModule(), new PurpleIssueContentUrlBuilderModule(), this.application, this.kioskContext);
        }
    }
}
