/*
 * Wires the app's object graph: initialize stores each binding as a javax.inject Provider, and the
 * inject methods copy providers or instances into the app's classes. Bindings wrapped in
 * DoubleCheck.provider are built on their first get() and then shared; the others run their
 * factory or lambda on every get(). The nested activity component has no state of its own and
 * reads the outer fields, so activities, fragments, preferences and the kiosk and presenter
 * subcomponents all see the same singletons. The builder needs an Application and a PushNotifier,
 * and building the component already creates the action URL manager and registers the app's own
 * URL handler with it.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.actionurl.ActionUrlDispatcherFactory;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManagerImpl;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkPresenterFactory;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteAllBookmarksDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteAllBookmarksDialogFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider_Factory;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater_Factory;
import com.raltalor.purple.android.app.purple.initialization.AppInitializationManager;
import com.raltalor.purple.android.app.purple.initialization.AppInitializationManagerFactory;
import com.raltalor.purple.android.app.purple.kiosk.KioskActivityMembersInjector;
import com.raltalor.purple.android.app.purple.kiosk.KioskActivityModule;
import com.raltalor.purple.android.app.purple.kiosk.KioskModuleProvider;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.lifecycle.DefaultAppLifecycleService;
import com.raltalor.purple.android.app.purple.lifecycle.DefaultAppLifecycleService_Factory;
import com.raltalor.purple.android.app.purple.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.menu.AppMenuManagerFactory;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragment;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.menu.AppMenuPresenterFactory;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivityMembersInjector;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterModule;
import com.raltalor.purple.android.app.purple.push.FirebaseInstanceSource;
import com.raltalor.purple.android.app.purple.push.InstanceIdStandIn;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.about.AppInfoActivityMembersInjector;
import com.raltalor.purple.android.app.purple.push.FcmIntentService;
import com.raltalor.purple.android.app.purple.push.FcmIntentServiceMembersInjector;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailHelper;
import com.google.firebase.FirebaseApp;
import com.raltalor.purple.android.app.purple.push.FirebasePushManager;
import com.raltalor.purple.android.app.purple.push.PushNotifier;
import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;
import com.raltalor.purple.android.app.purple.rating.RatingDialogFragment;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragment;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragmentViewModel;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragmentViewModelFactory;
import com.raltalor.purple.android.app.purple.onboarding.OnboardingMembersInjector;
import com.raltalor.purple.android.app.purple.rating.RatingDialogFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.rating.RatingManager;
import com.raltalor.purple.android.app.purple.rating.RatingManagerFactory;
import com.raltalor.purple.android.app.purple.settings.*;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivityMembersInjector;
import com.raltalor.purple.android.app.purple.status.AppStatusAPI;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment_MembersInjector;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.purple.status.ResourceManagerFactory;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.commons.ConnectivityManagerFactory;
import com.raltalor.purple.android.commons.ContextFactory;
import com.raltalor.purple.android.commons.ResourcesFactory;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.inject.Provider;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * The application component, written by hand in the style of Dagger's generated components (no annotation
 * processing): the bindings of {@link PurpleModule}, through its factories where they exist.
 */
public final class DaggerApplicationComponent implements PurpleApplicationComponent {
    /**
     * Fields hold providers rather than instances, so a binding is only built when something calls
     * get() on it, or on a binding that depends on it.
     */
    private Provider<Application> applicationProvider;
    private Provider<Resources> resourcesProvider;
    private Provider<ConnectivityManager> connectivityManagerProvider;
    private Provider<MetadataManager> metadataManagerProvider;
    private Provider<PurpleSettingsManager> settingsProvider;
    private Provider<AppConfigProvider> configProvider;
    /**
     * Derived from configProvider through ConfigFactory without its own DoubleCheck, so the
     * factory runs again on each get().
     */
    private Provider<AppConfig2> appConfigProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<PersistentDataService> persistentDataProvider;
    /**
     * The DeviceIdManager underneath is cached, while the AppFactory wrapper around it is not. The
     * same provider is passed to the application, request parameters, plugins, kiosk and feedback
     * helper.
     */
    private Provider<StartupTask> deviceIdProvider;
    private Provider<RequestParamsBuilder> requestParamsProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<ConnectivityService> connectivityProvider;
    private Provider<AppStatusManager> appStatusManagerProvider;
    private Provider<ResourceManager> resourceManagerProvider;
    private Provider<FontManager> fontManagerProvider;
    private Provider<ConfigUpdater> configUpdaterProvider;
    private Provider<DynamicConfigManager> dynamicConfigProvider;
    private Provider<ConsentManagementPlatform> consentProvider;
    private Provider<ErrorReporter> errorReporterProvider;
    private Provider<ActionUrlManager> actionUrlManagerProvider;
    private Provider<FirebasePushManager> firebasePushManagerProvider;
    private Provider<PushManager> pushManagerProvider;
    private Provider<TrackingManager> trackingProvider;
    private Provider<AppLifecycleService> appLifecycleProvider;
    private Provider<PluginLocator> pluginProvider;
    private Provider<PresenterRegistry> presenterProvider;
    private Provider<ByteStorage> byteStorageProvider;
    private Provider<NavigationRepository> navigationProvider;
    private Provider<IssueStore> issueStoreProvider;
    private Provider<ObservableStore> observableStoreProvider;
    private Provider<MenuItemsHost> menuItemsHostProvider;
    /**
     * May produce null when the kiosk module is absent, so every consumer that receives its value
     * has to cope with null.
     */
    private Provider<KioskLifecycleManager> kioskLifecycleProvider;
    /**
     * Not cached: each get() checks the kiosk lifecycle manager and, if it is non-null, calls
     * provideKioskManager again on it.
     */
    private Provider<KioskManager> kioskManagerProvider;
    private Provider<AppInitializationManager> initializationManagerProvider;
    private Provider<RatingManager> ratingManagerProvider;
    private Provider<PushManager.PushListener> pushListenerProvider;
    private Provider<FeedbackEmailHelper> feedbackEmailHelperProvider;
    private Provider<AppMenuManager> appMenuManagerProvider;
    private Provider<ContentManager> contentManagerProvider;
    private Provider<SettingsManager> settingsManagerProvider;
    /**
     * One cached factory serves both the consent platform binding and the settings fragment, so
     * both work with the same instance.
     */
    private Provider<com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory> cmpFactoryProvider;

    /**
     * Only the builder calls this, after it has null-checked both arguments; all wiring happens in
     * initialize before the component is handed out.
     */
    private DaggerApplicationComponent(Application application, PushNotifier pushNotifier) {
        initialize(application);
    }

    /**
     * Returns a fresh builder on every call, so two builds give two separate graphs with their own
     * singletons.
     */
    public static Builder builder() {
        return new ApplicationComponentBuilder();
    }

    /**
     * Factories receive provider objects when they are created, not when they are used, so every
     * provider must be assigned before the line that passes it on. Moving a line above one of its
     * dependencies would hand a null provider to that factory. Lambdas read the fields only when
     * get() is called.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Application application) {
        // InstanceFactory always returns the Application given to the builder; nothing is created.
        this.applicationProvider = InstanceFactory.create(application);
        // Kept as a local because only the connectivity manager binding below uses it.
        Provider<Context> contextProvider = ContextFactory.create(applicationProvider);
        this.resourcesProvider = ResourcesFactory.create(applicationProvider);
        this.connectivityManagerProvider = ConnectivityManagerFactory.create(contextProvider);
        // The single MetadataManager instance is shared by the config provider, device id, push,
        // kiosk and onboarding bindings.
        this.metadataManagerProvider = DoubleCheck.provider(ActionUrlDispatcherFactory.getInstance());
        this.settingsProvider = DoubleCheck.provider(AppSettingsFactory.create(applicationProvider));
        // Needs the settings and metadata providers, which are assigned just above.
        this.configProvider = DoubleCheck.provider(AppConfigProvider_Factory.create(applicationProvider, settingsProvider, metadataManagerProvider));
        this.appConfigProvider = ConfigFactory.create(configProvider);
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(applicationProvider));
        this.persistentDataProvider = DoubleCheck.provider(CommonPreferencesFactory.create(resourcesProvider, sharedPreferencesProvider));
        this.deviceIdProvider = AppFactory.create(DoubleCheck.provider(DeviceIdManagerFactory.create(applicationProvider, persistentDataProvider, metadataManagerProvider)));
        // The lambda reads the three fields when get() is first called; DoubleCheck then keeps the
        // one parameter set. The auth interceptor is built on top of it.
        this.requestParamsProvider = DoubleCheck.provider(() -> PurpleModule.provideApiClientInfo(applicationProvider.get(), configProvider.get(), deviceIdProvider.get()));
        Provider<Interceptor> authInterceptorProvider = HttpInterceptorFactory.create(requestParamsProvider);
        Provider<Interceptor> userAgentInterceptorProvider = InterceptorFactory.create();
        Provider<HttpLoggingInterceptor> loggingInterceptorProvider = () -> PurpleModule.provideLoggingInterceptor(configProvider.get());
        // LinkedHashSet keeps insertion order, so provideOkHttpClient sees the auth interceptor
        // before the user-agent one. The set would also drop one of them if both providers
        // returned the same object. The logging interceptor is passed separately, and one cached
        // client is shared by Retrofit.
        this.okHttpClientProvider = DoubleCheck.provider(() -> PurpleModule.provideOkHttpClient(
                new LinkedHashSet<>(Arrays.asList(authInterceptorProvider.get(), userAgentInterceptorProvider.get())), loggingInterceptorProvider.get()));
        // The base URL is read from the shared config and is not cached here, so it comes from the
        // config each time Retrofit is first built.
        Provider<HttpUrl> baseUrlProvider = HttpClientFactory.create(configProvider);
        // One Retrofit instance for all APIs; the status and push registration API providers built
        // from it have no DoubleCheck of their own.
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(okHttpClientProvider, baseUrlProvider));
        Provider<AppStatusAPI> appStatusApiProvider = AppStatusApiFactory.create(retrofitProvider);
        this.connectivityProvider = DoubleCheck.provider(ConnectivityFactory.create(connectivityManagerProvider, applicationProvider));
        // Depends on connectivityProvider, which is why that binding is created on the line before
        // it.
        this.appStatusManagerProvider = DoubleCheck.provider(StatusManagerFactory.create(applicationProvider, configProvider, connectivityProvider, persistentDataProvider, appStatusApiProvider));
        this.resourceManagerProvider = DoubleCheck.provider(ResourceManagerFactory.create(applicationProvider, persistentDataProvider, configProvider, requestParamsProvider, connectivityProvider));
        // The font manager binding is built on the resource manager provider and is not cached
        // here; tracking, the kiosk and the feedback helper receive it.
        this.fontManagerProvider = StatusFactory.create(resourceManagerProvider);
        this.configUpdaterProvider = DoubleCheck.provider(ConfigUpdater_Factory.create(applicationProvider, resourceManagerProvider));
        this.dynamicConfigProvider = AppConfigFactory.create(configUpdaterProvider);
        // The lambda needs only the Application and is cached. The consent platform below, and
        // SettingsFragment later, both use this one factory.
        this.cmpFactoryProvider = DoubleCheck.provider(() -> PurpleModule.provideConsentManagementPlatformFactory(applicationProvider.get()));
        this.consentProvider = DoubleCheck.provider(ConsentManagementPlatformFactory.create(cmpFactoryProvider));
        this.errorReporterProvider = DoubleCheck.provider(ComponentFactory.create(configProvider));
        // Because this binding is cached, the handler registered at the end of initialize stays on
        // the instance that every later get() returns. Without DoubleCheck, that registration
        // would go to an instance nobody else sees.
        this.actionUrlManagerProvider = DoubleCheck.provider(ActionUrlManagerFactory.create(applicationProvider));
        Provider<PushRegistrationAPI> pushRegistrationApiProvider = PushRegistrationApiFactory.create(retrofitProvider);
        // Firebase's instance-id servers are not on this machine: without a Firebase configuration the stand-in hands out the token
        Provider<FirebaseInstanceSource> firebaseInstanceProvider = DoubleCheck.provider(() -> FirebaseApp.getApps(applicationProvider.get()).isEmpty() ? new InstanceIdStandIn(applicationProvider.get()) : new FirebaseInstanceSource());
        // The cached FirebasePushManager gets the Firebase instance source chosen once above. It
        // goes to FcmIntentService directly, and to everything else through the PushManager
        // binding derived from it.
        this.firebasePushManagerProvider = DoubleCheck.provider(PushServiceFactory.create(firebaseInstanceProvider, configProvider, pushRegistrationApiProvider, persistentDataProvider, metadataManagerProvider));
        this.pushManagerProvider = PushManagerFactory.create(firebasePushManagerProvider);
        // Cached tracking manager built from eight providers, all assigned above. Most screens and
        // fragments receive this one instance.
        this.trackingProvider = DoubleCheck.provider(TrackingFactory.create(applicationProvider, fontManagerProvider, configProvider, actionUrlManagerProvider, pushManagerProvider, errorReporterProvider, consentProvider, settingsProvider));
        // The concrete service is cached, and the AppLifecycleService binding on the next line is
        // derived from it.
        Provider<DefaultAppLifecycleService> lifecycleServiceProvider = DoubleCheck.provider(DefaultAppLifecycleService_Factory.create(applicationProvider, trackingProvider));
        this.appLifecycleProvider = ItemStoreFactory.create(lifecycleServiceProvider);
        this.pluginProvider = DoubleCheck.provider(PluginProvidesFactory.create(applicationProvider, consentProvider, deviceIdProvider, appConfigProvider, appLifecycleProvider));
        // The presenter registry is built once from the Application and the config.
        // AppInfoActivity and the presenter subcomponent reuse it.
        this.presenterProvider = DoubleCheck.provider(() -> PurpleModule.providePresenter(applicationProvider.get(), configProvider.get()));
        Provider<KioskModuleProvider> kioskModuleProvider = DoubleCheck.provider(KioskFactory.create(applicationProvider, configProvider));
        // No DoubleCheck here, so ContentFactory is asked again on each get(). Settings
        // preferences and dialogs each call it separately.
        this.contentManagerProvider = ContentFactory.create(applicationProvider);
        Provider<KioskNavigator> kioskNavigatorProvider = DoubleCheck.provider(() -> PurpleModule.provideKioskHandler(trackingProvider.get()));
        this.byteStorageProvider = DoubleCheck.provider(AppPreferencesFactory.create(sharedPreferencesProvider));
        this.settingsManagerProvider = OptionsFactory.create(settingsProvider);
        // The menu manager factory is constructed directly, with a serializer created once at this
        // point and five providers. It is cached, so the navigation repository below and the kiosk
        // activity's menu controller start from the same AppMenuManager.
        this.appMenuManagerProvider = DoubleCheck.provider(new AppMenuManagerFactory(applicationProvider, resourceManagerProvider, configProvider, trackingProvider, SerializerFactory.create(), errorReporterProvider));
        this.navigationProvider = MenuFactory.create(appMenuManagerProvider);
        // The bookmark database and manager are cached locals. The issue store that fragments
        // receive is derived from the manager.
        Provider<BookmarkDatabase> bookmarkDatabaseProvider = DoubleCheck.provider(() -> PurpleModule.provideBookmarkDatabase(applicationProvider.get()));
        Provider<BookmarkManagerImpl> bookmarkManagerProvider = DoubleCheck.provider(() -> PurpleModule.provideBookmarkManager(applicationProvider.get(), bookmarkDatabaseProvider.get(), trackingProvider.get()));
        this.issueStoreProvider = BookmarksFactory.create(bookmarkManagerProvider);
        this.observableStoreProvider = DoubleCheck.provider(SingletonFactory.create());
        // The cached user-roles manager reads persisted data and the navigation binding. Calling
        // get() on this provider, as the menu fragment injection does, creates it.
        this.menuItemsHostProvider = ReceiverFactory.create(DoubleCheck.provider(UserRolesManagerFactory.create(persistentDataProvider, navigationProvider)));
        // Takes 21 providers, so it has to come after every one of them. Its value is also what
        // the kiosk manager binding below checks for null.
        this.kioskLifecycleProvider = DoubleCheck.provider(PurpleKioskFactory.create(kioskModuleProvider, contentManagerProvider, kioskNavigatorProvider, pushManagerProvider, actionUrlManagerProvider, byteStorageProvider, settingsManagerProvider, navigationProvider, issueStoreProvider, fontManagerProvider, deviceIdProvider, observableStoreProvider, metadataManagerProvider, menuItemsHostProvider, errorReporterProvider, connectivityProvider, appConfigProvider, appLifecycleProvider, dynamicConfigProvider, consentProvider, pluginProvider));
        // the kiosk module is loaded by reflection: without it the app still starts, without a kiosk manager
        this.kioskManagerProvider = () -> kioskLifecycleProvider.get() == null ? null : PurpleModule.provideKioskManager(kioskLifecycleProvider.get());
        // A single AppInitializationManager, handed to the application and to SplashActivity.
        this.initializationManagerProvider = DoubleCheck.provider(AppInitializationManagerFactory.getInstance());
        this.ratingManagerProvider = DoubleCheck.provider(RatingManagerFactory.create(persistentDataProvider, appConfigProvider, appLifecycleProvider));
        // Cached, so pushListener() and the application receive the same listener object.
        this.pushListenerProvider = DoubleCheck.provider(() -> PurpleModule.providePushStorage(applicationProvider.get()));
        // Not cached: AppActionUrlHandler calls get() on every feedback URL, and
        // PurpleComponentFactory builds a helper each time.
        this.feedbackEmailHelperProvider = PurpleComponentFactory.create(applicationProvider, fontManagerProvider, deviceIdProvider, kioskLifecycleProvider, presenterProvider, trackingProvider, errorReporterProvider);
        // Must be the last step, because it needs feedbackEmailHelperProvider assigned. Its get()
        // call creates the ActionUrlManager while the component is still being built.
        this.actionUrlManagerProvider.get().addActionUrlHandler(new AppActionUrlHandler(applicationProvider.get(), feedbackEmailHelperProvider));
    }

    /**
     * The first eight assignments pass providers, so those objects stay lazy. The rest call get(),
     * so this injection immediately builds the kiosk lifecycle manager, the kiosk manager, the
     * action URL manager, the push listener, the initialization and rating managers, the config
     * updater and the plugin manager.
     */
    @Override
    public void inject(PurpleApplication application) {
        application.configProvider = appConfigProvider;
        application.appProvider = deviceIdProvider;
        application.statusProvider = appStatusManagerProvider;
        application.statusCache = resourceManagerProvider;
        application.presenterProvider = presenterProvider;
        application.accessChecker = observableStoreProvider;
        application.pushManagerProvider = pushManagerProvider;
        application.moduleProvider = appLifecycleProvider;
        application.kioskLifecycleManager = kioskLifecycleProvider.get();
        // Null when the kiosk lifecycle manager is null.
        application.kioskManager = kioskManagerProvider.get();
        application.contentManager = actionUrlManagerProvider.get();
        application.pushHandler = pushListenerProvider.get();
        application.initializationManager = initializationManagerProvider.get();
        application.initStatusHolder = ratingManagerProvider.get();
        application.configHolder = configUpdaterProvider.get();
        application.pluginManager = pluginProvider.get();
    }

    @Override
    public void inject(FcmIntentService service) {
        // The service receives the concrete FirebasePushManager instance, not the derived
        // PushManager binding.
        FcmIntentServiceMembersInjector.injectPushManager(service, firebasePushManagerProvider.get());
    }

    @Override
    public void inject(com.raltalor.purple.android.app.purple.tracking.InstallReceiver receiver) {
        com.raltalor.purple.android.app.purple.tracking.InstallReceiverMembersInjector.injectTrackingManager(receiver, trackingProvider.get());
    }

    @Override
    public PushManager.PushListener pushListener() {
        return pushListenerProvider.get();
    }

    @Override
    public PurpleActivityComponent activityComponent() {
        // A new component object is made per call, but it holds no state, so all of them hand out
        // the same application singletons.
        return new ActivityComponentImpl();
    }

    private final class ActivityComponentImpl implements PurpleActivityComponent {

        /**
         * Every activity inject method in this component calls this first. The kioskManager field
         * receives the kiosk lifecycle manager, which may be null.
         */
        private void injectBase(PurpleBaseActivity activity) {
            activity.statusChecker = appStatusManagerProvider.get();
            activity.actionUrlManager = actionUrlManagerProvider.get();
            activity.config = configProvider.get();
            activity.tracker = trackingProvider.get();
            activity.resourceManager = resourceManagerProvider.get();
            activity.kioskManager = kioskLifecycleProvider.get();
        }

        @Override
        public void inject(SplashActivity activity) {
            injectBase(activity);
            SplashActivityMembersInjector.injectInitializationManager(activity, initializationManagerProvider.get());
            SplashActivityMembersInjector.injectConsentManagementPlatform(activity, consentProvider.get());
        }

        @Override
        public void inject(RoutingActivity activity) {
            injectBase(activity);
        }

        @Override
        public void inject(PrivacyManagerDialogFragment fragment) {
            fragment.consentManagementPlatform = consentProvider.get();
        }

        @Override
        public void inject(AppInfoActivity activity) {
            injectBase(activity);
            AppInfoActivityMembersInjector.injectPresenter(activity, presenterProvider.get());
        }

        /**
         * Fragments get no base injection; only the status manager and the config are set.
         */
        @Override
        public void inject(ForceUpdateDialogFragment fragment) {
            ForceUpdateDialogFragment_MembersInjector.injectAppStatusManager(fragment, appStatusManagerProvider.get());
            ForceUpdateDialogFragment_MembersInjector.injectPurpleConfig(fragment, configProvider.get());
        }

        @Override
        public void inject(DeleteBookmarkDialogFragment fragment) {
            DeleteBookmarkDialogFragmentMembersInjector.injectBookmarkManager(fragment, issueStoreProvider.get());
        }

        @Override
        public void inject(DeleteAllBookmarksDialogFragment fragment) {
            DeleteAllBookmarksDialogFragmentMembersInjector.injectBookmarkManager(fragment, issueStoreProvider.get());
        }

        /**
         * The sharing manager is built afresh per injection from the config and the kiosk manager,
         * and the kiosk manager may be null. The view model factory gets providers, so the
         * presenter resolves the issue store and kiosk manager only when it is created.
         */
        @Override
        public void inject(BookmarksFragment fragment) {
            ((PurpleAppBaseFragment) fragment).trackingManager = trackingProvider.get();
            BookmarkFragmentMembersInjector.injectAppMenuManager(fragment, navigationProvider.get());
            BookmarkFragmentMembersInjector.injectSharingManager(fragment, PurpleModule.provideStorytellingPresenter(appConfigProvider.get(), kioskManagerProvider.get()));
            BookmarkFragmentMembersInjector.injectConfigurationManager(fragment, appConfigProvider.get());
            BookmarkFragmentMembersInjector.injectViewModelFactory(fragment, new GenericViewModelFactory<>(
                    BookmarkPresenterFactory.create(issueStoreProvider, kioskManagerProvider)));
        }

        @Override
        public void inject(RatingDialogFragment fragment) {
            RatingDialogFragmentMembersInjector.injectActionUrlManager(fragment, actionUrlManagerProvider.get());
            RatingDialogFragmentMembersInjector.injectAppConfigurationManager(fragment, appConfigProvider.get());
        }

        @Override
        public void inject(AppMenuFragment fragment) {
            // the user roles filter the menu from its first showing, before the kiosk's login asks for them
            menuItemsHostProvider.get();
            ((PurpleAppBaseFragment) fragment).trackingManager = trackingProvider.get();
            AppMenuFragmentMembersInjector.injectStatusManager(fragment, resourceManagerProvider.get());
            AppMenuFragmentMembersInjector.injectActionUrlManager(fragment, actionUrlManagerProvider.get());
            // The menu presenter factory receives providers rather than instances, so the
            // navigation, config and tracking are looked up when the view model is built.
            AppMenuFragmentMembersInjector.injectStorytellingPresenter(fragment, new GenericViewModelFactory<>(
                    AppMenuPresenterFactory.newInstance(navigationProvider, configProvider, trackingProvider)));
        }

        @Override
        public void inject(InAppBrowserFragment fragment) {
            // InAppBrowserFragment's tracking field is set without a cast, unlike the fragments
            // that are reached through PurpleAppBaseFragment.
            fragment.trackingManager = trackingProvider.get();
            InAppBrowserFragmentMembersInjector.injectKioskService(fragment, kioskLifecycleProvider.get());
            InAppBrowserFragmentMembersInjector.injectConnectivityMonitor(fragment, connectivityProvider.get());
        }

        @Override
        public void inject(WebFragment fragment) {
            fragment.trackingManager = trackingProvider.get();
            WebFragmentInjector.injectMenuPresenter(fragment, navigationProvider.get());
        }

        @Override
        public void inject(InAppBrowserActivity activity) {
            injectBase(activity);
            InAppBrowserInjector.injectActivityHelper(activity, observableStoreProvider.get());
        }

        @Override
        public void inject(SettingsActivity activity) {
            injectBase(activity);
        }

        @Override
        public void inject(SettingsFragment fragment) {
            // Receives the same cached consent-platform factory that the consent binding was built
            // from.
            PurpleSettingsMembersInjector.injectContentManager(fragment, contentManagerProvider.get());
            PurpleSettingsMembersInjector.injectTracking(fragment, trackingProvider.get());
            PurpleSettingsMembersInjector.injectCmp(fragment, cmpFactoryProvider.get());
            PurpleSettingsMembersInjector.injectConfig(fragment, configProvider.get());
            PurpleSettingsMembersInjector.injectKiosk(fragment, kioskLifecycleProvider.get());
        }

        @Override
        public void injectMembers(TrackingPreference preference) {
            // Each injection wraps the settings manager in a new SettingsManagerDataStore; the
            // tracking manager is the shared one.
            TrackingPreferenceMembersInjector.injectTrackingSettings(preference, new SettingsManagerDataStore(settingsManagerProvider.get()));
            TrackingPreferenceMembersInjector.injectTrackingManager(preference, trackingProvider.get());
        }

        @Override
        public void inject(StoragePreference preference) {
            StoragePreferenceMembersInjector.injectSettingsManager(preference, settingsManagerProvider.get());
            StoragePreferenceMembersInjector.injectStorage(preference, new SettingsManagerDataStore(settingsManagerProvider.get()));
            StoragePreferenceMembersInjector.injectContent(preference, contentManagerProvider.get());
            // The kiosk manager may be null here, as it may for the other content preferences and
            // dialogs.
            StoragePreferenceMembersInjector.injectKioskManager(preference, kioskManagerProvider.get());
        }

        @Override
        public void inject(MoveContentPreference preference) {
            MoveContentPreferenceMembersInjector.setContentManager(preference, contentManagerProvider.get());
            MoveContentPreferenceMembersInjector.setKioskManager(preference, kioskManagerProvider.get());
        }

        @Override
        public void inject(DeleteContentPreference preference) {
            DeleteContentPreferenceMembersInjector.injectContentManager(preference, contentManagerProvider.get());
            DeleteContentPreferenceMembersInjector.injectKioskManager(preference, kioskManagerProvider.get());
        }

        @Override
        public void inject(IssueCleanupPreference preference) {
            // A new data store per preference, and the kiosk lifecycle manager, which may be null,
            // as the kiosk context.
            preference.settingsManagerDataStore = new SettingsManagerDataStore(settingsManagerProvider.get());
            preference.kioskContext = kioskLifecycleProvider.get();
        }

        @Override
        public void inject(IssueCleanupIssueCountPreference preference) {
            preference.settingsManagerDataStore = new SettingsManagerDataStore(settingsManagerProvider.get());
            preference.kioskContext = kioskLifecycleProvider.get();
        }

        /**
         * Nothing is set; the overridden method only lets the fragment go through the component
         * like the others.
         */
        @Override
        public void inject(MoveContentDialogFragment fragment) {
        }

        @Override
        public void inject(MoveContentProgressDialogFragment fragment) {
            // The view model factory receives the content and kiosk manager providers, which are
            // resolved when the view model is created.
            MoveContentProgressDialogFragmentMembersInjector.injectSettingsViewModelFactory(fragment, new GenericViewModelFactory<>(
                    MoveContentProgressDialogViewModel_Factory.create(contentManagerProvider, kioskManagerProvider)));
        }

        @Override
        public void inject(DeleteContentDialogFragment fragment) {
        }

        @Override
        public void inject(DeleteContentProgressDialogFragment fragment) {
            fragment.contentManager = contentManagerProvider.get();
            fragment.kioskManager = kioskManagerProvider.get();
        }

        @Override
        public void inject(HtmlOnboardingFragment fragment) {
            ((PurpleAppBaseFragment) fragment).trackingManager = trackingProvider.get();
            OnboardingMembersInjector.injectKioskService(fragment, kioskLifecycleProvider.get());
            OnboardingMembersInjector.injectActionUrlManager(fragment, actionUrlManagerProvider.get());
            OnboardingMembersInjector.injectActionUrlDispatcher(fragment, metadataManagerProvider.get());
            OnboardingMembersInjector.injectStorytellingPresenter(fragment, onboardingViewModelFactory());
        }

        /**
         * Builds a new factory per call over the same three providers. The onboarding fragment and
         * the kiosk activity both use it, so their view models are made the same way.
         */
        private GenericViewModelFactory<HtmlOnboardingFragmentViewModel> onboardingViewModelFactory() {
            return new GenericViewModelFactory<>(HtmlOnboardingFragmentViewModelFactory.create(persistentDataProvider, appConfigProvider, dynamicConfigProvider));
        }

        @Override
        public PurpleKioskActivityComponent.Builder kioskActivityComponentBuilder() {
            // A new builder per call; the kiosk subcomponent holds no state and reads the
            // enclosing fields.
            return new KioskActivityComponentBuilder();
        }

        private final class KioskActivityComponentBuilder implements PurpleKioskActivityComponent.Builder {

            @Override
            public KioskActivityComponentBuilder kioskActivityModule(KioskActivityModule module) {
                // A null module throws NullPointerException; build() does not check whether this
                // method was called.
                Preconditions.checkNotNull(module);
                return this;
            }

            @Override
            public PurpleKioskActivityComponent build() {
                return new KioskActivityComponentImpl();
            }
        }

        private final class KioskActivityComponentImpl implements PurpleKioskActivityComponent {

            @Override
            public void inject(PurpleKioskActivity activity) {
                // The kiosk activity gets the base fields plus the shared observable store and the
                // cached AppMenuManager as its menu controller. The other fields are reached
                // through a cast to PurpleAppMenuBaseActivity, and the share provider is built
                // afresh on each injection.
                injectBase(activity);
                KioskActivityMembersInjector.injectAccessManager(activity, observableStoreProvider.get());
                activity.menuController = appMenuManagerProvider.get();
                ((PurpleAppMenuBaseActivity) activity).settings = ratingManagerProvider.get();
                ((PurpleAppMenuBaseActivity) activity).shareProvider = PurpleModule.provideKioskDelegate(applicationProvider.get(), configProvider.get());
                activity.onboardingViewModelFactory = onboardingViewModelFactory();
            }
        }

        @Override
        public PurplePresenterActivityComponent.Builder presenterActivityComponentBuilder() {
            return new PresenterActivityComponentBuilder();
        }

        private final class PresenterActivityComponentBuilder implements PurplePresenterActivityComponent.Builder {
            private PurplePresenterModule purplePresenterModule;

            @Override
            public PresenterActivityComponentBuilder purplePresenterModule(PurplePresenterModule module) {
                // checkNotNull throws NullPointerException for a null module, so a stored module
                // is never null.
                this.purplePresenterModule = Preconditions.checkNotNull(module);
                return this;
            }

            @Override
            public PurplePresenterActivityComponent build() {
                // Throws IllegalStateException when purplePresenterModule(...) was not called
                // first; the module is required.
                Preconditions.checkBuilderRequirement(purplePresenterModule, PurplePresenterModule.class);
                return new PresenterActivityComponentImpl(purplePresenterModule);
            }
        }

        private final class PresenterActivityComponentImpl implements PurplePresenterActivityComponent {
            private final PurplePresenterModule purplePresenterModule;

            private PresenterActivityComponentImpl(PurplePresenterModule purplePresenterModule) {
                this.purplePresenterModule = purplePresenterModule;
            }

            @Override
            public void inject(PurplePresenterActivity activity) {
                injectBase(activity);
                // The activity's presenter comes from its own module, applied to the shared
                // presenter registry.
                PurplePresenterActivityMembersInjector.injectPresenter(activity, purplePresenterModule.providePresenter(presenterProvider.get()));
            }
        }
    }

    private static final class ApplicationComponentBuilder implements PurpleApplicationComponent.Builder {
        private Application application;
        private PushNotifier pushNotifier;

        @Override
        public ApplicationComponentBuilder application(Application application) {
            // A null Application throws NullPointerException at once, rather than failing later in
            // initialize.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public ApplicationComponentBuilder pushNotifier(PushNotifier pushNotifier) {
            this.pushNotifier = Preconditions.checkNotNull(pushNotifier);
            return this;
        }

        @Override
        public PurpleApplicationComponent build() {
            // Both setters must have been called; if either value is missing, build() throws
            // IllegalStateException and no component is created.
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(pushNotifier, PushNotifier.class);
            return new DaggerApplicationComponent(application, pushNotifier);
        }
    }
}
