/*
 * Sets global RxJava hooks when the class loads, creates the push notifier and the Dagger
 * component, and runs start-up on an io thread: the content manager initializes first, then
 * initializeAsync registers the local, remote and modules phases in that order and starts them.
 * The component builder takes the push notifier, so onCreate and getNavigator both call
 * ensurePushNotifier before ensureInjector. As navigator, the application opens content after an
 * asynchronous access check by starting the presenter activity.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.CrashReporter;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.config.ConfigUpdater;
import com.raltalor.purple.android.app.purple.initialization.AppInitializationManager;
import com.raltalor.purple.android.app.purple.initialization.InitializationPhase;
import com.raltalor.purple.android.app.purple.initialization.InitializeDynamicConfigManager;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.push.FirebasePushNotifier;
import com.raltalor.purple.android.app.purple.push.PushNotifier;
import com.raltalor.purple.android.app.purple.rating.RatingManager;
import com.raltalor.purple.android.app.purple.status.AppStatusManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import io.reactivex.Completable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application class to ensure ordered initialization of all modules
 */
public class PurpleApplication extends Application implements NavigatorProvider, KioskHost {

    private static final Logger logger = LoggerFactory.getLogger(PurpleApplication.class);
    /**
     * This class never assigns these fields itself; ensureInjector passes the instance to
     * injector.inject, and initializeAsync reads them afterwards on the io thread.
     */
    protected Provider<AppConfig2> configProvider;
    protected Provider<StartupTask> appProvider;
    protected Provider<AppStatusManager> statusProvider;
    protected Provider<ResourceManager> statusCache;
    protected Provider<PresenterRegistry> presenterProvider;
    protected Provider<ObservableStore> accessChecker;
    protected Provider<PushManager> pushManagerProvider;
    protected Provider<AppLifecycleService> moduleProvider;

    protected KioskManager kioskManager;
    protected KioskLifecycleManager kioskLifecycleManager;
    protected ActionUrlManager contentManager;
    protected PushManager.PushListener pushHandler;
    protected AppInitializationManager initializationManager;
    protected RatingManager initStatusHolder;
    protected ConfigUpdater configHolder;
    protected PluginLocator pluginManager;

    /**
     * Defaults to false; when true, onCreate logs and stops, and the push notifier and component
     * are created only on the first getNavigator call.
     */
    protected boolean skipInitialization;
    private PushNotifier pushNotifier;
    /**
     * Built once by ensureInjector; both ensure methods synchronize on this instance, so
     * concurrent first calls build a single component.
     */
    private PurpleApplicationComponent injector;

    static {
        // provide an asynchronous main thread scheduler for RxAndroid
        RxAndroidPlugins.setInitMainThreadSchedulerHandler((callable -> AndroidSchedulers.from(Looper.getMainLooper(), true)));

        // undeliverable errors are reported to the crash reporter
        RxJavaPlugins.setErrorHandler((e) -> {
            // Every undeliverable error is logged first, and an UndeliverableException is
            // unwrapped to its cause, so an undeliverable SocketException, which is an
            // IOException, is dropped after logging.
            logger.warn("Undeliverable exception received: {}", e.getMessage(), e);
            Throwable log = e;
            if (e instanceof UndeliverableException) {
                log = e.getCause();
            }
            if ((log instanceof IOException) || (log instanceof InterruptedException)) {
                return;
            }
            // Null-pointer, illegal-argument and illegal-state errors go straight to the current
            // thread's uncaught-exception handler instead of being reported as warnings.
            if ((log instanceof NullPointerException) || (log instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), log);
                return;
            }
            if (log instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), log);
                return;
            }
            // Any other error is sent to the crash reporter with the wrapper's full stack trace
            // and then rethrown inside a RuntimeException.
            StringWriter sw = new StringWriter();
            try (PrintWriter pw = new PrintWriter(sw)) {
                e.printStackTrace(pw);
                CrashReporter.INSTANCE.logWarning(
                        String.format("Undeliverable exception received: %s:\n%s", log, sw));
            }
            logger.warn("Undeliverable exception received, not sure what to do:", log);
            throw new RuntimeException(e);
        });
    }

    public PurpleApplication() {
        // The crash reporter receives the application in the constructor, which runs before
        // onCreate and before any initialization step can fail.
        CrashReporter.INSTANCE.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (skipInitialization) {
            logger.warn("Skip initialization");
            return;
        }

        // The notifier is created before the injector because the component builder takes it.
        ensurePushNotifier();

        AndroidUtils.initialize(this);

        logger.warn("Creating purple app with version: {} ({})",
                getString(R.string.purplekit_version),
                getString(R.string.purplekit_scm_version));


        // Does nothing if getNavigator already built the component. After the push listener is set
        // from the component, the content manager initializes, and only after it completes does
        // initializeAsync run; both run on an io thread, so onCreate returns before they finish.
        ensureInjector();
        pushNotifier.setPushListener(injector.pushListener());

        // Make sure content manager is initialized
        AndroidContentManager.getInstance(this)
                .initialize()
                .andThen(Completable.fromAction(this::initializeAsync))
                .subscribeOn(Schedulers.io())
                .subscribe(PurpleApplication::logInitFinished, PurpleApplication::logInitError);
    }

    /**
     * Registers the initialization phases and starts the initialization.
     * <p>
     * All inits are carried out in the right order.
     *
     * @throws Exception If the initialization fails
     */
    private void initializeAsync() throws Exception {
        // Runs on the io thread. The phases are added in the order local, remote, modules, and
        // start is called only after all three are added.
        InitializationPhase localPhase = new InitializationPhase("local");
        localPhase.addTask(new CalligraphyInitializer());
        localPhase.addTask(new StrictModeInitializer(this));
        localPhase.addTask(new ConfigInitializer(appProvider));
        initializationManager.addPhase(localPhase);

        // statusProvider feeds both the app status task and the dynamic config task.
        InitializationPhase remotePhase = new InitializationPhase("remote");
        remotePhase.addTask(new InitializeAppStatusTask(statusProvider));
        remotePhase.addTask(new DynamicConfigInitializer(statusProvider, configProvider));
        remotePhase.addTask(new ResourceUpdateInitializer(statusCache));
        remotePhase.addTask(new InitializeDynamicConfigManager(configHolder));
        initializationManager.addPhase(remotePhase);

        InitializationPhase modulesPhase = new InitializationPhase("modules");
        modulesPhase.addTask(new PushListenerInitializer(pushManagerProvider, pushHandler));
        modulesPhase.addTask(new KioskInitializer(kioskLifecycleManager));
        modulesPhase.addTask(new PresenterInitializer(this, presenterProvider));
        initializationManager.addPhase(modulesPhase);

        // An exception from start fails the Completable and ends in logInitError.
        initializationManager.start();
    }

    private static void logInitFinished() throws Exception {
        logger.debug("App initialization finished");
    }

    /**
     * Throwing from the error consumer hands the RuntimeException to the global RxJava error
     * handler set in the static block, which reports it and throws again.
     */
    private static void logInitError(Throwable x) throws Exception {
        logger.error("Could not initialize application: {}", x.getMessage(), x);
        throw new RuntimeException("Could not initialize application", x);
    }

    @Override
    public void onLowMemory() {
        logger.info("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(final int level) {
        logger.info("onTrimMemory[level={}]", level);
        super.onTrimMemory(level);
    }

    @Override
    public KioskManager getKioskManager() {
        return this.kioskManager;
    }

    @Override
    public KioskLifecycleManager getKioskLifecycleManager() {
        return this.kioskLifecycleManager;
    }

    @Override
    public void openContent(Activity activity, String contentId, Bundle extras,
                            TransitionType transitionType) {
        // The access checker is fetched once and reused for the denial callback; the result
        // arrives asynchronously, and an error is only logged and opens nothing.
        final ObservableStore accessChecker = this.accessChecker.get();
        accessChecker.checkAccess(contentId).subscribe(accessAllowed -> {
            openContentIfAllowed(activity, contentId, extras, transitionType, accessChecker, accessAllowed);
        }, error -> logAccessError(contentId, error));
    }

    private void openContentIfAllowed(Activity activity, String contentId, Bundle extras, TransitionType transitionType, ObservableStore accessChecker, Boolean accessAllowed) throws Exception {
        // Allowed content opens in the presenter as a one-item list with that id as the initial
        // item; denied content is handed back to the checker's onAccessDenied.
        if (accessAllowed) {
            openPresenter(activity, Collections.singletonList(contentId), contentId, extras, transitionType);
        } else {
            accessChecker.onAccessDenied(contentId);
        }
    }

    private static void logAccessError(String contentId, Throwable error) throws Exception {
        logger.warn("Error while checking for access to open content with id {}:", contentId, error);
    }

    @Override
    public void openPresenter(Activity activity,
                              List<String> contentIds,
                              String initialContentId,
                              Bundle extras,
                              TransitionType transitionType) {
        // The intent is built with the application context, and the transition type goes both into
        // the intent and to the start call.
        ActivityUtils.startActivityWithTransition(activity,
                PurplePresenterActivity.createIntent(this, contentIds, initialContentId, extras, transitionType),
                transitionType);
    }

    @Override
    public PurpleApplicationComponent getNavigator() {
        // Also works before onCreate or with initialization skipped: the same two ensure steps run
        // in the same order, and the component is built on the first call.
        ensurePushNotifier();
        ensureInjector();
        return injector;
    }

    /**
     * Creates the push notifier if it does not exist yet.
     */
    private synchronized void ensurePushNotifier() {
        // Lazy and synchronized, so onCreate and getNavigator share one FirebasePushNotifier.
        if (pushNotifier == null) {
            pushNotifier = new FirebasePushNotifier(this);
        }
    }

    private synchronized void ensureInjector() {
        // Both callers run ensurePushNotifier first, because the builder takes pushNotifier.
        if (injector == null) {
            injector = DaggerApplicationComponent.builder()
                    .application(this)
                    .pushNotifier(pushNotifier)
                    .build();
            // inject runs once, right after build, so the fields it sets are in place before
            // onCreate's initialization chain reads them.
            injector.inject(this);
        }
    }
}
