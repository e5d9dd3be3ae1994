package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.room.Room;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.MenuItemsHost;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.ShareIntentProvider;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManagerImpl;
import com.raltalor.purple.android.app.purple.bookmarks.SoftBookmarkStore;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.BookmarkStateMigration;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration11To12;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration12To20;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration21To22;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration22To23;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration23To24;
import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration24To25;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.app.purple.kiosk.KioskModuleFactory;
import com.raltalor.purple.android.app.purple.kiosk.KioskModuleProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskShareIntentProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskTrackingForwarder;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.lifecycle.DefaultAppLifecycleService;
import com.raltalor.purple.android.app.purple.actionurl.ActionUrlDispatcher;
import com.raltalor.purple.android.app.purple.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.presenter.PresenterRegistryImpl;
import com.raltalor.purple.android.app.purple.push.FirebaseInstanceSource;
import com.raltalor.purple.android.app.purple.push.FirebasePushManager;
import com.raltalor.purple.android.app.purple.push.PurplePushListener;
import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;
import com.raltalor.purple.android.app.purple.status.AppStatusAPI;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.purple.tracking.PurpleTrackingManager;
import com.raltalor.purple.android.app.purple.errors.BufferedErrorReporter;
import com.raltalor.purple.android.app.purple.errors.NoopErrorReporter;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.network.TaggingSocketFactory;
import com.raltalor.purple.android.commons.network.UserAgentInterceptor;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.plugin.PluginManager;
import com.raltalor.purple.android.presenter.PresenterRegistry;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Module providing the dependencies of the Purple app.
 */
public abstract class PurpleModule {

    /**
     * PluginManager gets providers instead of instances. The consent, startup, config and
     * lifecycle objects are created only when it calls get(), not when the plugin locator is
     * built.
     */
    public static PluginLocator providePluginManager(Application application, Provider<ConsentManagementPlatform> consentProvider, Provider<StartupTask> appProvider, Provider<AppConfig2> configProvider, Provider<AppLifecycleService> lifecycleServiceProvider) {
        return new PluginManager(application, consentProvider, appProvider, configProvider, lifecycleServiceProvider);
    }

    public static PurpleSettingsManager provideSettings(Application application) {
        Resources resources = application.getResources();
        // Mode 0 is Context.MODE_PRIVATE. This file is separate from the SharedPreferences behind
        // the injected PersistentDataService. Renaming "app_settings" leaves earlier settings
        // behind unread.
        SharedPreferences defaultSharedPreferences = application.getSharedPreferences("app_settings", 0);
        SimplePersistentDataService simplePreferences = new SimplePersistentDataService(resources, defaultSharedPreferences);
        PurpleSettingsManager purpleSettingsManager = new PurpleSettingsManager(application, simplePreferences);
        return purpleSettingsManager;
    }

    public static ConsentManagementPlatform provideConsentManagementPlatform(ConsentManagementPlatformFactory factory) {
        return factory.create();
    }

    /**
     * Provides the consent management platform named in the app resources ({@code consent_management_platform}).
     *
     * @param application the application instance
     * @return the named platform's factory, or the one of no consent management if none is named
     */
    public static ConsentManagementPlatformFactory provideConsentManagementPlatformFactory(Application application) {
        // The resource holds a fully qualified class name. An empty value turns consent management
        // off.
        final String className = application.getResources().getString(R.string.consent_management_platform);
        if (className.isEmpty()) {
            return new com.raltalor.purple.android.cmp.DisabledConsentManagementPlatformFactory();
        }
        try {
            // The class must extend ConsentManagementPlatformFactory and have a public constructor
            // taking only Application, since getConstructor finds no other.
            return application.getClassLoader().loadClass(className).asSubclass(ConsentManagementPlatformFactory.class)
                    .getConstructor(Application.class).newInstance(application);
        } catch (Exception e) {
            // Any failure stops startup here instead of falling back to the disabled platform: a
            // missing class, a wrong type, no such constructor, or a constructor that throws.
            throw new IllegalStateException("Could not load the consent management platform " + className, e);
        }
    }

    /**
     * Provides an instance of the singleton content manager.
     *
     * @param application the application instance
     * @return the singleton content manager instance
     */
    public static ContentManager provideContentManager(Application application) {
        return AndroidContentManager.getInstance(application);
    }

    /**
     * Provides an instance for the api client.
     *
     * @param application           the application instance
     * @param purpleConfigProvider  the configuration provider
     * @param purpleDeviceIdManager the app controller
     * @return a instance for the api client
     */
    public static RequestParamsBuilder provideApiClientInfo(Application application, AppConfigProvider purpleConfigProvider, StartupTask purpleDeviceIdManager) {
        // Customer id, release mode and version are read once here. The builder keeps these
        // values, not the config provider.
        return new RequestParamsBuilder(application, purpleConfigProvider.getCustomerId(), purpleConfigProvider.getReleaseMode(), purpleConfigProvider.getAppVersion(), purpleDeviceIdManager);
    }

    /**
     * Provides an app status manager.
     *
     * @param application           the application context
     * @param purpleConfigProvider  the configuration provider
     * @param connectivityService   the connectivity service
     * @param simplePersistentDataService the persistent data service
     * @param appStatusAPI          the status endpoint
     * @return a app status manager
     */
    public static AppStatusManager provideAppStatus(Application application, AppConfigProvider purpleConfigProvider, ConnectivityService connectivityService, PersistentDataService simplePersistentDataService, AppStatusAPI appStatusAPI) {
        return new AppStatusManager(application, purpleConfigProvider, connectivityService, simplePersistentDataService, appStatusAPI);
    }

    /**
     * Provides a new presenter registry.
     *
     * @param application          the application instance
     * @param purpleConfigProvider the configuration provider
     * @return a new presenter registry
     */
    public static PresenterRegistry providePresenter(Application application, AppConfigProvider purpleConfigProvider) {
        return new PresenterRegistryImpl(application, purpleConfigProvider);
    }

    /**
     * Provides a new kiosk navigation.
     *
     * @param application          the application instance
     * @param purpleConfigProvider the configuration provider
     * @return a new kiosk navigation
     */
    public static KioskModuleProvider provideKioskNavigation(Application application, AppConfigProvider purpleConfigProvider) {
        return new KioskModuleFactory(application, purpleConfigProvider);
    }

    /**
     * Provides an XML serializer.
     *
     * @return the XML serializer
     */
    public static Serializer provideXmlSerializer() {
        // AnnotationStrategy makes the Persister honour @Convert annotations, so custom converters
        // on mapped classes are applied.
        AnnotationStrategy strategy = new AnnotationStrategy();
        return new Persister(strategy);
    }

    /**
     * Provides the default observable store.
     *
     * @return a new observable store
     */
    public static ObservableStore provideDefaultCallback() {
        return new DelegatingStatusHandler();
    }

    /**
     * Provides a new feedback e-mail helper.
     *
     * @param application          the application instance
     * @param fontManager          the font manager
     * @param purpleDeviceIdManager the app controller
     * @param kioskManager         the kiosk manager
     * @param purplePresenter      the content presenter
     * @param tracker              the tracking service
     * @param errorReporter        the error reporter
     * @return a new feedback e-mail helper
     */
    public static FeedbackEmailHelper provideMainPresenter(Application application, FontManager fontManager, StartupTask purpleDeviceIdManager, KioskLifecycleManager kioskManager, PresenterRegistry purplePresenter, TrackingManager tracker, ErrorReporter errorReporter) {
        return new FeedbackEmailHelper(application, fontManager, purpleDeviceIdManager, kioskManager, purplePresenter, tracker, errorReporter);
    }

    /**
     * Provides an error reporter for release or test builds.
     *
     * @param purpleAppConfig the configuration provider
     * @return the error reporter
     */
    public static ErrorReporter provideReleaseOrTestTracker(AppConfigProvider purpleAppConfig) {
        // TEST builds get a new buffering reporter on each call. Every other release mode shares
        // the single no-op instance.
        if (purpleAppConfig.getReleaseMode() == ReleaseMode.TEST) {
            return new BufferedErrorReporter();
        } else {
            return NoopErrorReporter.INSTANCE;
        }
    }

    public static SharedPreferences provideBookmarkPreferences(Application application) {
        // The file name is the storage key. Changing it abandons soft bookmarks already saved
        // under "softbookmarks".
        return application.getSharedPreferences("softbookmarks", Context.MODE_PRIVATE);
    }

    public static ByteStorage provideBookmarkStore(SharedPreferences sharedPreferences) {
        return new SoftBookmarkStore(sharedPreferences);
    }

    public static BookmarkDatabase provideBookmarkDatabase(Application application) {
        // Room picks migrations by their start and end versions, not by the order listed. Every
        // step from any installed schema version up to the current one must be covered here, or
        // opening the database fails. Renaming "bookmarks.db" abandons existing data.
        return Room.databaseBuilder(application, BookmarkDatabase.class, "bookmarks.db").addMigrations(Migration11To12.INSTANCE, Migration12To20.INSTANCE, new BookmarkStateMigration(), Migration21To22.INSTANCE, Migration22To23.INSTANCE, Migration23To24.INSTANCE, Migration24To25.INSTANCE).build();
    }

    public static BookmarkManagerImpl provideBookmarkManager(Application application, BookmarkDatabase bookmarkDatabase, TrackingManager tracker) {
        return new BookmarkManagerImpl(application, bookmarkDatabase, tracker);
    }

    /**
     * Provides an instance of the singleton kiosk.
     *
     * @param kioskModuleProvider                kiosk module provider
     * @param contentManagerProvider             the content manager
     * @param kioskNavigatorProvider             the kiosk navigator
     * @param pushManagerProvider                the push manager
     * @param actionUrlManagerProvider           the action url manager
     * @param byteStorageProvider                the soft bookmark store
     * @param settingsManagerProvider            the settings manager
     * @param navigationRepositoryProvider       the menu controller
     * @param issueStoreProvider                 the issue store
     * @param fontManagerProvider                the font manager
     * @param startupTaskProvider                the app controller
     * @param observableStoreProvider            the observable store
     * @param metadataManagerProvider            the metadata manager
     * @param menuItemsHostProvider              the user roles manager
     * @param errorReporterProvider              the error reporter
     * @param connectivityServiceProvider        the connectivity service
     * @param appConfigurationProvider           the app configuration
     * @param appLifecycleServiceProvider        the app lifecycle service
     * @param configurationSourceProvider        the configuration source
     * @param consentManagementPlatformProvider  the consent management platform
     * @param pluginLocatorProvider              the plugin locator
     * @return the singleton kiosk lifecycle manager instance
     */
    public static KioskLifecycleManager provideKiosk(KioskModuleProvider kioskModuleProvider, Provider<ContentManager> contentManagerProvider, Provider<KioskNavigator> kioskNavigatorProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<ByteStorage> byteStorageProvider, Provider<SettingsManager> settingsManagerProvider, Provider<NavigationRepository> navigationRepositoryProvider, Provider<IssueStore> issueStoreProvider, Provider<FontManager> fontManagerProvider, Provider<StartupTask> startupTaskProvider, Provider<ObservableStore> observableStoreProvider, Provider<MetadataManager> metadataManagerProvider, Provider<MenuItemsHost> menuItemsHostProvider, Provider<ErrorReporter> errorReporterProvider, Provider<ConnectivityService> connectivityServiceProvider, Provider<AppConfig2> appConfigurationProvider, Provider<AppLifecycleService> appLifecycleServiceProvider, Provider<DynamicConfigManager> configurationSourceProvider, Provider<ConsentManagementPlatform> consentManagementPlatformProvider, Provider<PluginLocator> pluginLocatorProvider) {
        // The module provider may return null. In that case no wiring or start happens and null is
        // returned.
        KioskLifecycleManager kioskLifecycleManager = kioskModuleProvider.getModule();
        if (kioskLifecycleManager != null) {
            // Dependencies are passed as providers, so each one is resolved only when the kiosk
            // calls get(), not while this method runs.
            kioskLifecycleManager.setActivityClass(PurpleKioskActivity.class);
            kioskLifecycleManager.setContentProvider(contentManagerProvider);
            kioskLifecycleManager.setKioskProvider(kioskNavigatorProvider);
            kioskLifecycleManager.setSessionProvider(byteStorageProvider);
            kioskLifecycleManager.setActionUrlManagerProvider(actionUrlManagerProvider);
            kioskLifecycleManager.setPushManagerProvider(pushManagerProvider);
            kioskLifecycleManager.setLibraryProvider(settingsManagerProvider);
            kioskLifecycleManager.setMenuProvider(navigationRepositoryProvider);
            kioskLifecycleManager.setAnalyticsProvider(issueStoreProvider);
            kioskLifecycleManager.setNavigationProvider(fontManagerProvider);
            kioskLifecycleManager.setThemeProvider(startupTaskProvider);
            kioskLifecycleManager.setGestureProvider(observableStoreProvider);
            kioskLifecycleManager.setReaderProvider(menuItemsHostProvider);
            kioskLifecycleManager.setTrackingProvider(metadataManagerProvider);
            kioskLifecycleManager.setPreferenceProvider(errorReporterProvider);
            kioskLifecycleManager.setConnectivityProvider(connectivityServiceProvider);
            kioskLifecycleManager.setConfigProvider(appConfigurationProvider);
            kioskLifecycleManager.setDataProvider(appLifecycleServiceProvider);
            kioskLifecycleManager.setRemoteConfigProvider(configurationSourceProvider);
            kioskLifecycleManager.setConsentProvider(consentManagementPlatformProvider);
            kioskLifecycleManager.setPluginProvider(pluginLocatorProvider);
            // All setters must run before onKioskStart so the start hook sees every provider in
            // place. Add new setters above this call.
            kioskLifecycleManager.onKioskStart();
        }
        return kioskLifecycleManager;
    }

    /**
     * Provides a kiosk manager.
     *
     * @param purpleKioskManager the kiosk lifecycle manager
     * @return a kiosk manager
     */
    public static KioskManager provideKioskManager(KioskLifecycleManager purpleKioskManager) {
        return purpleKioskManager.getKioskManager();
    }

    /**
     * Provides a kiosk handler.
     *
     * @param purpleTracker the tracking service
     * @return a kiosk handler
     */
    public static KioskNavigator provideKioskHandler(TrackingManager purpleTracker) {
        return new KioskTrackingForwarder(purpleTracker);
    }

    public static ShareIntentProvider provideKioskDelegate(Application application, AppConfigProvider purpleAppConfig) {
        return new KioskShareIntentProvider(application, purpleAppConfig);
    }

    /**
     * Provides a url manager.
     *
     * @param application the application instance
     * @return a url manager
     */
    public static ActionUrlManager provideActionUrlManager(Application application) {
        return new DefaultActionUrlManager(application);
    }

    /**
     * Provides a push registrar.
     *
     * @param firebaseInstanceSource    the firebase instance source
     * @param purpleAppConfig           the app configuration
     * @param pushRegistrationAPI       the push registration
     * @param simplePersistentDataService the persistent data service
     * @param purpleNavigation          the metadata manager
     * @return a push registrar
     */
    public static FirebasePushManager providePushRegistrar(FirebaseInstanceSource firebaseInstanceSource, AppConfigProvider purpleAppConfig, PushRegistrationAPI pushRegistrationAPI, PersistentDataService simplePersistentDataService, MetadataManager purpleNavigation) {
        FirebasePushManager pushRegistrar = new FirebasePushManager(firebaseInstanceSource, purpleAppConfig, pushRegistrationAPI, simplePersistentDataService, purpleNavigation);
        // init() runs before the instance is handed out, so every consumer receives a registrar on
        // which init() has already been called.
        pushRegistrar.init();
        return pushRegistrar;
    }

    /**
     * Provides a push listener.
     *
     * @param application the application instance
     * @return a push listener
     */
    public static PurplePushListener providePushStorage(Application application) {
        return new PurplePushListener(application);
    }

    /**
     * Provides the storytelling sharing manager.
     *
     * @param purpleConfig  the app configuration
     * @param purpleManager the kiosk manager
     * @return the storytelling sharing manager
     */
    public static SharingManager provideStorytellingPresenter(AppConfig2 purpleConfig, KioskManager purpleManager) {
        return new SharingManager(purpleConfig);
    }

    /**
     * Provides a request interceptor that extends and modifies the requests to servers.
     *
     * @param apiClientInfo the api client info
     * @return an interceptor to modify requests
     */
    public static Interceptor provideAuthInterceptor(RequestParamsBuilder apiClientInfo) {
        return new HeadersInterceptor(apiClientInfo);
    }

    /**
     * Provides a interceptor that sets the user agent for all requests.
     *
     * @return an interceptor to set the user agent
     */
    public static Interceptor provideUserAgentInterceptor() {
        // Name and version are fixed strings, independent of the app version from
        // AppConfigProvider that goes into the request parameters.
        return UserAgentInterceptor.forAppNameAndVersion("PK Android", "5.2.13");
    }

    /**
     * Provides an interceptor to log requests.
     *
     * @param configProvider the configuration provider
     * @return an interceptor to log requests
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor(AppConfigProvider configProvider) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Only RELEASE turns logging off. TEST and any other mode log request and response
        // headers.
        loggingInterceptor.setLevel(configProvider.getReleaseMode() == ReleaseMode.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.HEADERS);
        return loggingInterceptor;
    }

    /**
     * Provides an instance of the OkHttpClient with the given interceptors.
     *
     * @param okHttpClientSet     the interceptors to add
     * @param httpLoggingFilter The logging interceptor.
     * @return an OkHttpClient
     */
    public static OkHttpClient provideOkHttpClient(Set<Interceptor> okHttpClientSet, HttpLoggingInterceptor httpLoggingFilter) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every socket this client opens comes from TaggingSocketFactory.
        builder.socketFactory(new TaggingSocketFactory());
        // Set interceptors are added in the set's iteration order, which this method does not
        // control.
        for (Interceptor okHttpInterceptor : okHttpClientSet) {
            builder.addInterceptor(okHttpInterceptor);
        }
        // Added last so the log shows the headers set by the interceptors added before it, such as
        // the user agent.
        builder.addInterceptor(httpLoggingFilter);
        return builder.build();
    }

    /**
     * Provides the push registration api.
     *
     * @param retrofit the retrofit instance
     * @return the push registration api
     */
    public static PushRegistrationAPI providePushRegistrationApi(Retrofit retrofit) {
        return retrofit.create(PushRegistrationAPI.class);
    }

    /**
     * Provides the retrofit instance for the backend api.
     *
     * @param okHttpClient the http client
     * @param baseUrl      the base url
     * @return the retrofit instance for the backend api
     */
    public static Retrofit provideRetrofit(OkHttpClient okHttpClient, HttpUrl baseUrl) {
        // Retrofit rejects a base URL that does not end with "/". provideBaseUrl guarantees that
        // ending.
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).baseUrl(baseUrl).build();
    }

    /**
     * Provides the base url used for the backend api.
     *
     * @param purpleAppConfig the app configuration
     * @return the base url used for the backend api
     */
    public static HttpUrl provideBaseUrl(AppConfigProvider purpleAppConfig) {
        // Adding an empty segment leaves exactly one trailing slash: a path of "/api" becomes
        // "/api/", and "/api/" stays unchanged. HttpUrl.get throws IllegalArgumentException if the
        // configured URL is malformed.
        return HttpUrl.get(purpleAppConfig.getManagerBaseUrl()).newBuilder().addPathSegment("").build();
    }

    /**
     * Provides the app status api.
     *
     * @param retrofit the retrofit instance
     * @return the app status api
     */
    public static AppStatusAPI provideAppStatusApi(Retrofit retrofit) {
        return retrofit.create(AppStatusAPI.class);
    }

    /**
     * Provides a connectivity monitor.
     *
     * @param connectivityManager the connectivity manager
     * @param application the application
     * @return a connectivity monitor
     */
    public static ConnectivityService provideConnectivityMonitor(ConnectivityManager connectivityManager, Application application) {
        return new ConnectivityServiceImpl(application, connectivityManager);
    }

    /**
     * Provides the persistent data service.
     *
     * @param resources   the resources
     * @param preferences the preferences
     * @return the persistent data service
     */
    public static PersistentDataService providePreferences(Resources resources, SharedPreferences preferences) {
        return new SimplePersistentDataService(resources, preferences);
    }

    /**
     * Provides a tracking service.
     *
     * @param application            the application instance
     * @param fontManager            the font manager
     * @param purpleAppConfig        the app configuration
     * @param purpleActionUrlManager the action url manager
     * @param purplePushManager      the push manager
     * @param purpleErrorReporter    the error reporter
     * @param purpleConsentManagementPlatform the consent
     * @param settingsManager        the settings (the tracking switch)
     * @return a tracking service
     */
    public static TrackingManager provideTrackingService(Application application, FontManager fontManager, AppConfigProvider purpleAppConfig, ActionUrlManager purpleActionUrlManager, PushManager purplePushManager, ErrorReporter purpleErrorReporter, ConsentManagementPlatform purpleConsentManagementPlatform, SettingsManager settingsManager) {
        return new PurpleTrackingManager(application, fontManager, purpleAppConfig, purpleActionUrlManager, purplePushManager, purpleErrorReporter, purpleConsentManagementPlatform, settingsManager);
    }

    /**
     * These binders return their argument unchanged, so the interface type resolves to the same
     * object the graph provides for the implementation. Any scoping is decided where the
     * implementation is bound.
     */
    public static IssueStore provideBookmarkHandler(BookmarkManagerImpl bookmarkManager) {
        return bookmarkManager;
    }

    public static AppConfig2 provideConfig(AppConfigProvider appConfigProvider) {
        return appConfigProvider;
    }

    public static DynamicConfigManager provideConfigSource(ConfigUpdater configUpdater) {
        return configUpdater;
    }

    public static AppLifecycleService provideAppLifecycleService(DefaultAppLifecycleService appLifecycleService) {
        return appLifecycleService;
    }

    /**
     * ActionUrlDispatcher also serves as the MetadataManager given to push registration, the kiosk
     * and DeviceIdManager.
     */
    public static MetadataManager provideMetadataManager(ActionUrlDispatcher actionUrlDispatcher) {
        return actionUrlDispatcher;
    }

    public static FontManager provideFontManager(ResourceManager resourceManager) {
        return resourceManager;
    }

    /**
     * DeviceIdManager also serves as the StartupTask used by request parameters, feedback e-mails,
     * plugins and the kiosk.
     */
    public static StartupTask provideAppController(DeviceIdManager deviceIdManager) {
        return deviceIdManager;
    }

    public static NavigationRepository provideMenuController(AppMenuManager appMenuManager) {
        return appMenuManager;
    }

    public static SettingsManager provideSettingsCallback(PurpleSettingsManager purpleSettingsManager) {
        return purpleSettingsManager;
    }

    public static PushManager providePushManager(FirebasePushManager firebasePushManager) {
        return firebasePushManager;
    }

    /**
     * Constructing UserRolesManager registers it as a filter on the NavigationRepository it
     * receives.
     */
    public static MenuItemsHost provideRoleChecker(UserRolesManager userRolesController) {
        return userRolesController;
    }
}
