/*
 * Starts the whole app under Robolectric against a BackendStandIn whose catalog holds one issue,
 * i1, and feeds issue links to the ActionUrlManager that the app's injector provides. Each test
 * builds the splash, waits for the intent it starts and builds the kiosk from that intent.
 * runUntil then sleeps and advances the main looper in turns, because backend replies arrive on
 * other threads. The first test waits for the not-found title among the texts of the dialogs still
 * showing. The second test parks the issue lookup on a TestScheduler, presses Back on the progress
 * dialog, lets the lookup finish and then checks that no activity started.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.commons.view.ProgressDialogFragment;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opening an issue by its link from the app's start: an issue that neither the catalog nor the backend knows shows the
 * "issue not found" alert; Back on the loading dialog of the lookup cancels the open.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueLinkTest {

    /**
     * Gives each test a fresh folder for the backend's files; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started before every test and stopped after it, so the app's sync at start has a backend to
     * reach.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // The files written here are the ones the backend serves: a status with an empty settings
        // object, and a catalog.
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes(StandardCharsets.UTF_8));
        // Only i1 is listed, so the id nope in the first test matches no issue.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' pubDate='2026-01-01T00:00:00Z' numberOfPages='1'><displayData displayName='January'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void linkToAnUnknownIssueShowsIssueNotFound() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric records the splash's intent without launching it, so the kiosk is built here
        // from that intent; getNextStartedActivity also takes it off the queue that
        // peekNextStartedActivity only looked at.
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ActionUrlManager) injected("actionUrlManagerProvider")).handleActionUrl("purple://kiosk/issue/nope/open");
        // Read from the kiosk's resources, so the match follows the app's own string.
        String title = kiosk.getString(R.string.dialog_issue_not_found_title);
        runUntil(() -> shownTexts().contains(title));
        // runUntil gives up silently after its rounds, so this assertion is what fails, with the
        // texts on screen as its message.
        assertTrue(shownTexts().toString(), shownTexts().contains(title));
    }

    @Test
    public void backOnTheLoadingDialogOfALinkOpensNothing() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        KioskManager kioskManager = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager().getKioskManager();
        // Waits until the catalog sync has made i1 known, so the link below finds its issue and
        // only the lookup is left to hold back.
        runUntil(() -> kioskManager.getIssueById("i1").blockingGet() != null);
        // From here every request for the io scheduler gets this TestScheduler, whose queued work
        // runs only when triggerActions is called on the test thread.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io); // the lookup waits while the loading dialog shows
        ((ActionUrlManager) injected("actionUrlManagerProvider")).handleActionUrl("purple://kiosk/issue/i1/open");
        // One second of main-looper time lets the link show its loading dialog, which the next
        // line finds by ProgressDialogFragment.TAG.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DialogFragment) kiosk.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG)).getDialog().onBackPressed();
        // Cleared before the lookup runs, so work scheduled on io from now on goes to the real
        // scheduler; work already queued stays on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.triggerActions(); // the lookup ends
        for (int i = 0; i < 10; i++) { // time for the issue's preview to open, were the open not cancelled
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Nothing started from the kiosk shows that the cancelled open never went on to the
        // preview.
        assertNull(shadowOf(kiosk).peekNextStartedActivity());
    }

    /** The texts of the dialogs on screen. */
    private static List<String> shownTexts() {
        // Only dialogs still showing are read, so a dialog shown earlier and dismissed adds no
        // texts.
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Depth first: a TextView adds its own text, and any ViewGroup is searched child by child,
        // so texts come in layout order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static Object injected(String name) throws Exception {
        // getDeclaredField looks only at the application's own class, not its superclasses; a
        // field of another name throws NoSuchFieldException.
        java.lang.reflect.Field field = RuntimeEnvironment.getApplication().getClass().getDeclaredField("injector");
        field.setAccessible(true);
        Object injector = field.get(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field provider = injector.getClass().getDeclaredField(name);
        provider.setAccessible(true);
        // The injector's field holds a javax.inject.Provider, and its get supplies the object the
        // test drives.
        return ((javax.inject.Provider<?>) provider.get(injector)).get();
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // At most 400 rounds of 50 ms real sleep plus 200 ms of main-looper time, which comes to
        // about 20 s of wall time and 80 s of looper time; on timeout it returns without failing,
        // so callers assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
