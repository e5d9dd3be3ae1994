/*
 * Holds the static provider methods that the kiosk's Dagger factories call, each factory
 * null-checking the result. Many methods forward one KioskLifecycleManager accessor, and the final
 * group returns its argument so a concrete class such as KioskSyncManager or PurpleKioskContext is
 * injected under an interface type. The networking methods form a chain: KioskConfiguration yields
 * the base URL and logging interceptor, these plus a set of Interceptors feed an OkHttpClient,
 * client and URL feed a Retrofit, and the Retrofit creates the API interfaces. The rest build the
 * Room database, the key-value and encrypted storage, and an event bus.
 */
package com.raltalor.purple.android.kiosk.purple;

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
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.config.ReleaseMode;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.HeadersInterceptor;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.commons.network.TaggingSocketFactory;
import com.raltalor.purple.android.commons.network.UserAgentInterceptor;
import com.raltalor.purple.android.commons.persistence.EncryptedPersistentDataService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.persistence.SecurePersistentDataService;
import com.raltalor.purple.android.commons.persistence.SimplePersistentDataService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.database.DatabaseAccess;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.api.KioskConverterFactory;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.database.Version_12_13_TagsAndCategories;
import com.raltalor.purple.android.kiosk.purple.database.Version_14_15_RemoveFields;
import com.raltalor.purple.android.kiosk.purple.database.Version_1_10_PreForeignKeysMigration;
import com.raltalor.purple.android.kiosk.purple.database.Version_4_5_PubDateLongMigration;
import com.raltalor.purple.android.kiosk.purple.database.Version_5_6_IndicesMigration;
import com.raltalor.purple.android.kiosk.purple.database.Version_9_10_ThumbnailDisplayDataMigration;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.TokenInterceptor;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManager;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.service.SearchParamsInterceptor;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import com.raltalor.purple.android.plugin.PluginLocator;

import dagger.Lazy;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Abstract and holding only static methods, so it is never instantiated; every method is reached
 * statically.
 */
public abstract class KioskModule
{
    private static final Logger LOG = LoggerFactory.getLogger(KioskModule.class);

    /**
     * Each accessor-forwarding method from here to providePluginManager returns exactly what the
     * KioskLifecycleManager getter returns; a null there makes the calling factory throw
     * NullPointerException.
     */
    public static ContentManager provideContentManager(final KioskLifecycleManager component)
    {
        return component.getContentProvider();
    }

    public static ByteStorage provideAppManager(final KioskLifecycleManager component)
    {
        return component.getSession();
    }

    public static NavigationRepository provideMenuManager(final KioskLifecycleManager component)
    {
        return component.getMenu();
    }

    public static MetadataManager provideAppEvents(final KioskLifecycleManager component)
    {
        return component.getTracking();
    }

    public static ActionUrlManager provideActionUrlManager(final KioskLifecycleManager component)
    {
        return component.getActionUrlManager();
    }

    /**
     * Dagger keys this binding by the return type IssueStore, not by the method name, so look
     * bindings up by type.
     */
    public static IssueStore provideAppActions(final KioskLifecycleManager component)
    {
        return component.getAnalytics();
    }

    public static SettingsManager provideAppRouter(final KioskLifecycleManager component)
    {
        return component.getLibrary();
    }

    public static ErrorReporter provideAppBehavior(final KioskLifecycleManager component)
    {
        return component.getPreferences();
    }

    public static FontManager provideAppContext(final KioskLifecycleManager component)
    {
        return component.getNavigation();
    }

    public static MenuItemsHost provideAppRegistry(final KioskLifecycleManager component)
    {
        return component.getReader();
    }

    public static StartupTask provideAppInfo(final KioskLifecycleManager component)
    {
        return component.getTheme();
    }

    public static KioskNavigator provideKioskState(final KioskLifecycleManager component)
    {
        return component.getKioskProvider();
    }

    public static AppConfig2 provideConfigSource(final KioskLifecycleManager component)
    {
        return component.getConfig();
    }

    public static AppLifecycleService provideDownloadQueue(final KioskLifecycleManager component)
    {
        return component.getData();
    }

    public static DynamicConfigManager provideReleaseConfig(final KioskLifecycleManager component)
    {
        return component.getRemoteConfig();
    }

    public static PluginLocator providePluginManager(final KioskLifecycleManager component)
    {
        return component.getPlugins();
    }

    /**
     * Builds but does not open the Room database file kiosk.db; Room opens it on first access and,
     * on a schema version change, runs the registered migrations, throwing if no chain of them
     * joins the installed version to the current one.
     */
    public static KioskDatabase provideKioskDatabase(final Application application)
    {
        // Registration order does not matter here; Room picks migrations by their start and end
        // versions.
        return Room.databaseBuilder(application, KioskDatabase.class, "kiosk.db") //
                .addMigrations(Version_1_10_PreForeignKeysMigration.INSTANCE,
                        Version_4_5_PubDateLongMigration.INSTANCE,
                        Version_5_6_IndicesMigration.INSTANCE,
                        Version_9_10_ThumbnailDisplayDataMigration.INSTANCE,
                        Version_12_13_TagsAndCategories.INSTANCE,
                        Version_14_15_RemoveFields.INSTANCE
                ) //
                .build();
    }

    public static KioskSynchronizer provideSynchronizer(final DatabaseAccess db, final IssueStore store)
    {
        return new DefaultIssueSynchronizer(db);
    }

    /**
     * Copies the app id, release mode and app version out of the KioskConfiguration and combines
     * them with the Application and StartupTask into a new RequestParamsBuilder, the object
     * provideKioskInterceptor later wraps.
     */
    public static RequestParamsBuilder provideKioskEnvironment(final Application application,
                                                               final PurpleKioskContext component,
                                                               final StartupTask startupTask,
                                                               final KioskConfiguration config)
    {
        final String appId = config.getAppId();
        final ReleaseMode releaseMode = config.getReleaseMode();
        final String appVersion = config.getAppVersion();
        return new RequestParamsBuilder(application, appId, releaseMode, appVersion, startupTask);
    }

    /**
     * HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or https
     * URL. The empty segment gives the path the trailing slash Retrofit's baseUrl requires: a path
     * /api becomes /api/, while /api/ or / stays as is, because an empty last segment is replaced
     * rather than appended.
     */
    public static HttpUrl provideBaseUrl(final KioskConfiguration config)
    {
        return HttpUrl.get(config.getBaseUrl()).newBuilder().addPathSegment("").build();
    }

    /**
     * This and the other create() methods build an API from whatever Retrofit they are given, so
     * its converter and client decide how those calls are encoded and sent.
     */
    public static SubscriptionAPI provideSubscriptionApi(final Retrofit retrofit)
    {
        return retrofit.create(SubscriptionAPI.class);
    }

    /**
     * Each call builds a new HeadersInterceptor around the RequestParamsBuilder passed in.
     */
    public static Interceptor provideKioskInterceptor(final RequestParamsBuilder params)
    {
        return new HeadersInterceptor(params);
    }

    /**
     * Any mode other than ReleaseMode.RELEASE logs request and response headers; release gets
     * level NONE, which passes traffic through without logging.
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor(final KioskConfiguration config)
    {
        final HttpLoggingInterceptor result = new HttpLoggingInterceptor();
        if (config.getReleaseMode() == ReleaseMode.RELEASE)
        {
            result.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        else
        {
            result.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        }
        return result;
    }

    /**
     * TaggingSocketFactory supplies the sockets for every connection of this client. Interceptors
     * from the set are added in the set's iteration order, so no order among them should be relied
     * on.
     */
    public static OkHttpClient provideOkHttpClient(final Set<Interceptor> interceptors,
                                                   final HttpLoggingInterceptor loggingInterceptor)
    {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.socketFactory(new TaggingSocketFactory());
        for (final Interceptor interceptor : interceptors)
        {
            clientBuilder.addInterceptor(interceptor);
        }
        // Added after the set so it is the last application interceptor and logs each request
        // after the others have changed it.
        clientBuilder.addInterceptor(loggingInterceptor);
        // Each timeout is 20000 ms, that is 20 seconds, for connecting and for each read and
        // write.
        clientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        return clientBuilder.build();
    }

    /**
     * KioskConverterFactory is the only converter, so all request and response bodies go through
     * it; RxJava2CallAdapterFactory lets API methods return RxJava 2 types. validateEagerly(true)
     * makes create() check every interface method at once, so a bad declaration fails when the API
     * object is built.
     */
    public static Retrofit provideRetrofit(final OkHttpClient okHttpClient, final HttpUrl baseUrl)
    {
        return new Retrofit.Builder() //
                .addConverterFactory(new KioskConverterFactory()) //
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //
                .baseUrl(baseUrl) //
                .client(okHttpClient) //
                .validateEagerly(true) //
                .build();
    }

    /**
     * Same as provideRetrofit except that bodies are converted with Gson.
     */
    public static Retrofit provideGsonRetrofit(final OkHttpClient okHttpClient,
                                               final HttpUrl baseUrl)
    {
        return new Retrofit.Builder() //
                .addConverterFactory(GsonConverterFactory.create()) //
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //
                .baseUrl(baseUrl) //
                .client(okHttpClient) //
                .validateEagerly(true) //
                .build();
    }

    public static KioskAPI provideKioskApi(final Retrofit retrofit)
    {
        return retrofit.create(KioskAPI.class);
    }

    /**
     * ConnectivityServiceImpl takes the context first, the reverse of this method's parameter
     * order.
     */
    public static ConnectivityService provideConnectivity(final ConnectivityManager connectivityManager, final Context context)
    {
        return new ConnectivityServiceImpl(context, connectivityManager);
    }

    public static EntitlementAPI provideEntitlementApi(final Retrofit retrofit)
    {
        return retrofit.create(EntitlementAPI.class);
    }

    /**
     * TokenInterceptor receives the Lazy itself, so the EntitlementManager is resolved only when
     * that Lazy's get() is first called, not when the interceptor is built.
     */
    public static Interceptor provideEntitlementInterceptor(final Lazy<EntitlementManager> entitlementManager)
    {
        return new TokenInterceptor(entitlementManager);
    }

    /**
     * App name and version are literals here, not read from KioskConfiguration, so changing the
     * reported version means editing them.
     */
    public static Interceptor provideUserAgentInterceptor()
    {
        return UserAgentInterceptor.forAppNameAndVersion("PK Android", "5.2.13");
    }

    /**
     * Unlike provideOkHttpClient, SearchParamsInterceptor is added before the injected set so it
     * handles each request first, and no timeouts are set, so OkHttp's 10 second defaults apply.
     */
    public static OkHttpClient provideSearchClient(final Set<Interceptor> interceptors,
                                                   final HttpLoggingInterceptor loggingInterceptor,
                                                   final KioskConfiguration configuration)
    {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.socketFactory(new TaggingSocketFactory());
        clientBuilder.addInterceptor(new SearchParamsInterceptor(configuration));
        for (final Interceptor interceptor : interceptors)
        {
            clientBuilder.addInterceptor(interceptor);
        }
        clientBuilder.addInterceptor(loggingInterceptor);
        return clientBuilder.build();
    }

    /**
     * Identical in setup to provideGsonRetrofit; the client and base URL it receives decide where
     * search calls go.
     */
    public static Retrofit provideSearchRetrofit(final OkHttpClient okHttpClient,
                                                 final HttpUrl baseUrl)
    {
        return new Retrofit.Builder() //
                .addConverterFactory(GsonConverterFactory.create()) //
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //
                .baseUrl(baseUrl) //
                .client(okHttpClient) //
                .validateEagerly(true) //
                .build();
    }

    public static SearchAPI provideSearchApi(final Retrofit retrofit)
    {
        return retrofit.create(SearchAPI.class);
    }

    /**
     * Wraps the given Resources and SharedPreferences in a new SimplePersistentDataService on each
     * call.
     */
    public static PersistentDataService provideKeyValueStore(final Resources resources, final SharedPreferences preferences)
    {
        return new SimplePersistentDataService(resources, preferences);
    }

    /**
     * Hands the application context, not the Application object, to EncryptedPersistentDataService
     * together with the PersistentDataService it layers over.
     */
    public static SecurePersistentDataService provideStorage(final Application application,
                                                             final PersistentDataService persistentDataService)
    {
        final Context context = application.getApplicationContext();
        return new EncryptedPersistentDataService(context, persistentDataService);
    }

    /**
     * Each call creates a new bus named KioskEventBus; components exchange events only if they
     * receive the same instance.
     */
    public static de.psdev.asyncotto.EventBus provideEventBus()
    {
        return new de.psdev.asyncotto.EventBus("KioskEventBus");
    }

    /**
     * This method and those below return their argument unchanged, binding a concrete class to the
     * interface it is injected as; the concrete instance comes from its own binding, not from
     * here.
     */
    public static KioskManager provideKioskManager(final KioskSyncManager kioskSyncManager)
    {
        return kioskSyncManager;
    }

    public static DatabaseAccess provideKioskAction(final KioskContentRepository kioskContentRepository)
    {
        return kioskContentRepository;
    }

    public static IssueCleanupManager provideKioskListener(final PurpleIssueCleanupManager purpleIssueCleanupManager)
    {
        return purpleIssueCleanupManager;
    }

    public static IssueContentManager provideIssueContentManager(final PurpleIssueContentManager purpleIssueContentManager)
    {
        return purpleIssueContentManager;
    }

    public static EntitlementManager provideEntitlementManager(final PurpleEntitlementManager purpleEntitlementManager)
    {
        return purpleEntitlementManager;
    }

    /**
     * Binds PurpleKioskContext as a KioskLifecycleManager, the type every accessor-forwarding
     * method above takes.
     */
    public static KioskLifecycleManager provideKioskComponent(final PurpleKioskContext purpleKioskComponent)
    {
        return purpleKioskComponent;
    }
}
