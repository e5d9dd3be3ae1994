/*
 * Creates the kiosk lifecycle manager whose class name comes from the app config's kiosk template.
 * It loads that class through the application's class loader and calls its constructor that takes
 * an Application. Any failure is logged with the class name and rethrown as a RuntimeException, so
 * callers never receive null.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskModuleFactory implements KioskModuleProvider {

    private static final Logger logger = LoggerFactory.getLogger(KioskModuleFactory.class);

    private final Application application;

    private final AppConfigProvider appConfig;

    public KioskModuleFactory(Application application, AppConfigProvider appConfig) {
        this.application = application;
        this.appConfig = appConfig;
    }

    @Override
    public KioskLifecycleManager getModule() {
        final String kioskClassName = appConfig.getKioskTemplate();
        try {
            final long start = System.currentTimeMillis();
            Class<?> moduleClass = application.getClassLoader().loadClass(kioskClassName);
            // asSubclass throws ClassCastException if the loaded class is not a
            // KioskLifecycleManager, and getConstructor fails if there is no public constructor
            // taking an Application. Both errors reach the catch below.
            KioskLifecycleManager module = moduleClass.asSubclass(KioskLifecycleManager.class)
                    .getConstructor(Application.class)
                    .newInstance(application);
            // Elapsed wall-clock milliseconds for loading and construction. For example, a start
            // of 1000 and an end of 1040 logs 40ms.
            final long end = System.currentTimeMillis() - start;
            logger.warn("Created kiosk module: {} with versions: {} in {}ms", module.getKioskId(), module.getMetadata(), end);
            return module;
        } catch (Exception e) {
            logger.warn("Failed to load kiosk context {}: ", kioskClassName, e);
            throw new RuntimeException(e);
        }
    }
}
