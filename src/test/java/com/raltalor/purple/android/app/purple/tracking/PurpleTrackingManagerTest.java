/*
 * Builds PurpleTrackingManager on a plain Application and hands it one dynamic proxy that serves
 * as every collaborator: fonts, consent platform, action URLs, push, error reporting and config.
 * The proxy captures the resources listener, serves tracking_config.json from a temporary folder,
 * and answers consent lookups from a mutable map. Tests change that map and then offer a
 * ConsentsChangedEvent on the channel. Adobe's queue size counts the hits its service tracked, and
 * Pinpoint's SQLite table shows what reached Pinpoint.
 */
package com.raltalor.purple.android.app.purple.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.consent.ConsentStatus;
import com.raltalor.purple.android.app.consent.ConsentsChangedEvent;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.purple.PurpleModule;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.settings.PurpleSettingsManager;
import com.raltalor.purple.android.app.purple.tracking.event.app.AppStartEvent;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.tracking.BaseTrackingService;
import com.raltalor.purple.android.app.tracking.TrackingService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.channels.ConflatedBroadcastChannel;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manager as PurpleModule provides it, with the services of R.array.app_tracking_services; Adobe's hit queue
 * (hits held back by batchLimit, nothing sent) shows what reached a service.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // without the app's start (PurpleApplication)
public class PurpleTrackingManagerTest {

    @Rule
    public TemporaryFolder dataFiles = new TemporaryFolder();

    /**
     * Consent by vendor key, as the services query it. Keys not in the map answer UNKNOWN.
     */
    private final Map<String, ConsentStatus> consent = new HashMap<>();
    /**
     * Conflated, so a collector sees only the latest event. Each offer just prompts the services
     * to read consent again from the map.
     */
    private final ConflatedBroadcastChannel<ConsentsChangedEvent> consentChanges = new ConflatedBroadcastChannel<>();
    /**
     * Captured from addListener. Calling onResult(true) tells the manager that its resources,
     * including the tracking config, are ready.
     */
    private FontManager.FontListener resourcesListener;
    private PurpleTrackingManager manager;
    private PurpleSettingsManager settings;

    @Before
    public void setUp() throws Exception {
        // Per service key, APP_START gets an action template. The pinpoint name app_start is what
        // eventTrackedWithConsentReachesPinpointsEventStore looks for in event_json.
        Files.write(dataFiles.newFile("tracking_config.json").toPath(),
                ("{\"adobeanalytics\":{\"events\":{\"APP_START\":{\"templates\":{\"action\":\"app start\"}}}},"
                + "\"pinpoint\":{\"events\":{\"APP_START\":{\"templates\":{\"action\":\"app_start\"}}}}}").getBytes(StandardCharsets.UTF_8));
        // A batchLimit of 50 is far above the one hit a test makes, so a tracked event stays
        // countable in the queue.
        Config.overrideConfigStream(new ByteArrayInputStream(
                "{\"analytics\":{\"rsids\":\"test\",\"server\":\"localhost:8089\",\"offlineEnabled\":true,\"batchLimit\":50}}".getBytes(StandardCharsets.UTF_8)));
        consent.put("adobe", ConsentStatus.GRANTED);
        consent.put("google_firebase", ConsentStatus.NOT_GRANTED);
        // the app's resources, its CMP and the other collaborators the manager is given
        Object collaborators = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{FontManager.class,
                ConsentManagementPlatform.class, ActionUrlManager.class, PushManager.class, ErrorReporter.class, AppConfig2.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addListener": resourcesListener = (FontManager.FontListener) args[0]; return null;
                        // Resolves any requested name against the temporary folder, so a request
                        // for tracking_config.json finds the file written above.
                        case "getFontFile": return new File(dataFiles.getRoot(), (String) args[0]);
                        case "consentChanges": return FlowKt.asFlow(consentChanges);
                        case "getConsentStatus": return consent.getOrDefault(args[0], ConsentStatus.UNKNOWN);
                        // Every other method returns false for boolean results and null otherwise.
                        // A method returning another primitive, such as int, would fail unboxing
                        // null, so the manager must not call one here.
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        // The settings come from PurpleModule, so pref_tracking_enabled is written where the
        // manager reads it.
        settings = PurpleModule.provideSettings(RuntimeEnvironment.getApplication());
        manager = new PurpleTrackingManager(RuntimeEnvironment.getApplication(), (FontManager) collaborators,
                (AppConfig2) collaborators, (ActionUrlManager) collaborators, (PushManager) collaborators,
                (ErrorReporter) collaborators, (ConsentManagementPlatform) collaborators, settings);
        Analytics.clearQueue(); // Adobe keeps its hits across the tests of this JVM
    }

    @Test
    public void eventTrackedBeforeTheConfigReachesTheEnabledServiceOnceLoaded() throws Exception {
        // Four services come from the resource array. Adobe is enabled by its GRANTED consent,
        // while firebase_analytics is off because google_firebase is NOT_GRANTED.
        assertEquals(4, manager.getTrackingServices().size());
        assertTrue(service("adobeanalytics").isEnabled());
        assertFalse(service("firebase_analytics").isEnabled());
        assertFalse(service("facebook").isEnabled()); // its SDK is not initialised here: left disabled

        manager.trackActionEvent(new AppStartEvent());
        // Before onResult the config is not loaded, so nothing reaches Adobe yet. The 300 ms sleep
        // gives background work time to show it did not go through.
        Thread.sleep(300);
        assertEquals(0, Analytics.getQueueSize());

        resourcesListener.onResult(true);
        // Once the config is loaded, the held event is delivered: exactly one hit.
        assertTrue(waitFor(() -> Analytics.getQueueSize() == 1));
    }

    @Test
    public void consentOffDisablesTheService() throws Exception {
        resourcesListener.onResult(true);
        consent.put("adobe", ConsentStatus.NOT_GRANTED);
        consentChanges.offer(ConsentsChangedEvent.INSTANCE);

        // waitFor polls for up to 100 rounds of 50 ms, about 5 s, while the manager reacts to the
        // new consent.
        assertTrue(waitFor(() -> !service("adobeanalytics").isEnabled()));
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());
        manager.trackActionEvent(new AppStartEvent());
        Thread.sleep(300);
        assertEquals(0, Analytics.getQueueSize());
    }

    @Test
    public void trackingSwitchedOffInTheSettingsDisablesTheServices() throws Exception {
        resourcesListener.onResult(true);
        manager.trackActionEvent(new AppStartEvent());
        assertTrue(waitFor(() -> Analytics.getQueueSize() == 1));

        settings.setBooleanSetting(R.string.pref_tracking_enabled, false); // as the settings' tracking switch stores it
        // Checked without waiting: the service is already disabled when setBooleanSetting returns.
        assertFalse(service("adobeanalytics").isEnabled());
        manager.trackActionEvent(new AppStartEvent());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Analytics.getQueueSize()); // the service opted out (dropping its queue) and takes no more hits
    }

    @Test
    public void eventTrackedWithConsentReachesPinpointsEventStore() throws Exception {
        // No amazon consent yet, so Pinpoint starts disabled. Granting it and offering the event
        // switches it on.
        assertFalse(service("pinpoint").isEnabled());
        consent.put("amazon", ConsentStatus.GRANTED);
        consentChanges.offer(ConsentsChangedEvent.INSTANCE);
        assertTrue(waitFor(() -> service("pinpoint").isEnabled()));

        resourcesListener.onResult(true);
        manager.trackActionEvent(new AppStartEvent());
        for (int i = 0; i < 400 && !pinpointEvents().contains("\"event_type\":\"app_start\""); i++) {
            Thread.sleep(50); // the SDK is made and records on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pinpointEvents().contains("\"event_type\":\"app_start\""));
    }

    /** The events the Pinpoint SDK keeps in its database until it submits them. */
    public static String pinpointEvents() {
        // Returns "" when the database file doesn't exist or the query fails with an
        // SQLiteException, so callers can keep polling with contains until rows appear.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("awspinpoint.db");
        if (!file.exists()) {
            return "";
        }
        StringBuilder events = new StringBuilder();
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("select event_json from pinpointevent", null)) {
            // Joins every row's event_json with nothing between them, which is enough for
            // substring checks.
            while (cursor.moveToNext()) {
                events.append(cursor.getString(0));
            }
        } catch (SQLiteException notYetCreated) {
            return "";
        }
        return events.toString();
    }

    private BaseTrackingService service(String configKey) {
        for (TrackingService service : manager.getTrackingServices()) {
            if (service.getConfigKey().equals(configKey)) {
                return (BaseTrackingService) service;
            }
        }
        // Throws with the missing key as its message when no service has that key.
        throw new AssertionError(configKey);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 50 ms and idles the main looper per round, for about 5 s at most. The final line
        // evaluates the condition again, so a change that lands on the last round still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
