/*
 * Checks the push path from the app's start. A BackendStandIn started once per class records push
 * registrations under its data folder, and the test compares the recorded token with the one kept
 * in the app's "instance_id_stand_in" preferences. A RemoteMessage is then delivered to
 * FcmIntentService, and the resulting notification's content intent must target RoutingActivity.
 * That activity must forward the deep_link extra to the next activity it starts.
 */
package com.raltalor.purple.android.app.purple.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.raltalor.purple.android.app.purple.RoutingActivity;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: the push token is registered with the backend stand-in; a push's tap opens its deep link. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Static and a class rule, because the backend that reads this folder lives for the whole
     * class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void tokenRegisteredAndAPushTapOpensItsDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File registrations = new File(backend.getDataDir(), "push/registrations.txt");
        // Registration happens asynchronously after the app starts, so the test waits for the file
        // to appear.
        assertTrue(waitFor(registrations::isFile));
        assertEquals(app.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE).getString("token", null),
                new String(Files.readAllBytes(registrations.toPath())).trim());

        FcmIntentService service = Robolectric.setupService(FcmIntentService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "1").addData("msg", "A new issue").addData("deep_link", "purple://kiosk/open").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent is what a tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RoutingActivity.class.getName(), tap.getComponent().getClassName());

        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class, tap).setup().get();
        assertEquals("purple://kiosk/open", shadowOf(routing).getNextStartedActivity().getStringExtra("deep_link"));
    }

    /**
     * Up to 200 rounds of 25 ms sleep plus a main-looper idle, about 5 s. It returns the final
     * check instead of throwing, so callers wrap it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
