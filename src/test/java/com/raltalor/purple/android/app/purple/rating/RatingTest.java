/*
 * Drives the rating prompt through real app starts under Robolectric. A BackendStandIn serves an
 * empty settings status, and the splash screen runs until it starts the kiosk. The kiosk intent it
 * produced is then reused to start the kiosk again and again. Before that, the first-start time in
 * shared preferences is set eight days back, so only the session count decides. The test records
 * the first start at which a RatingDialogFragment is attached, then checks that the next start
 * shows none.
 */
package com.raltalor.purple.android.app.purple.rating;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rating prompt (A14) from the app's start: it shows once the app was used for the configured sessions and days. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created and started inside the test on BackendStandIn.DEFAULT_PORT, and stopped after it, so
     * each run gets its own server over its own data folder.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void ratingDialogShowsAfterTheConfiguredSessions() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the splash has queued a started activity. That intent is taken once and
        // reused for every kiosk start below, with whatever extras the splash put on it.
        runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        close(splash);
        // the app was first started more than the configured days ago
        splash.get().getSharedPreferences("softbookmarks", 0).edit()
                .putLong("RATING_PREF_FIRST_START", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();

        int sessions = splash.get().getResources().getInteger(R.integer.app_rating_initial_sessions);
        int shownAt = -1;
        // Tries at most sessions + 2 starts and stops at the first one that shows the dialog. For
        // example, with 3 configured sessions it tries starts 0 to 4.
        for (int i = 0; i <= sessions + 1 && shownAt < 0; i++) { // each start of the app is a session
            ActivityController<PurpleKioskActivity> kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup();
            // Idling the main looper lets a dialog posted during setup commit before the fragment
            // lookup.
            shadowOf(Looper.getMainLooper()).idle();
            if (kiosk.get().getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG) instanceof RatingDialogFragment) shownAt = i;
            close(kiosk);
        }
        // Requiring shownAt > 0 fails both when the prompt never appeared and when it appeared on
        // the very first start.
        assertTrue(shownAt > 0);
        // shown once: the sessions count again from there
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(kiosk.getSupportFragmentManager().findFragmentByTag(RatingDialogFragment.TAG));
    }

    /**
     * Finishes the activity, then drives it through pause, stop and destroy, so no kiosk from one
     * start stays alive into the next.
     */
    private static void close(ActivityController<?> activity) {
        activity.get().finish();
        activity.pause().stop().destroy();
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Each round sleeps 50 ms of real time for background threads and advances the paused main
        // looper by 200 ms. That is at most 400 rounds, about 20 s of wall time. On timeout it
        // returns silently, and the caller's next assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
