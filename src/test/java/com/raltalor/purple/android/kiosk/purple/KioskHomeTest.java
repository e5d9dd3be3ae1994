/*
 * Robolectric tests that launch the app from its splash screen, follow the started intents into
 * the kiosk activity, and check the issue grid that the kiosk fills from a local BackendStandIn
 * serving the temporary data folder. Each test starts the backend and opens the kiosk. It then
 * polls with runUntil until the grid or a dialog reaches the expected state, reading issue titles
 * by walking the view tree. The data folder is the shared state: setup writes a default catalog,
 * and tests rewrite kiosk.xml between fetches so that the app's next sync sees a changed catalog.
 */
package com.raltalor.purple.android.kiosk.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.room.Room;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.RoutingActivity;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.database.KioskContentRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabase;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The kiosk home from the app's start: the splash leads to the kiosk activity, whose kiosk fragment shows the issue grid
 * synced from the backend stand-in's {@code kiosk.xml} (two publications, three issues).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class KioskHomeTest {

    /**
     * Each test gets a fresh root, so a catalog written by one test is never served to another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder the backend serves; tests change files in it before starting the backend or
     * between syncs.
     */
    private File data;

    /**
     * Stays null until startBackend runs, which teardown checks.
     */
    private BackendStandIn backend;

    @Before
    public void dataFolder() throws Exception {
        data = tmp.newFolder("data");
        // The app's status file lives at status/app.json and is written with an empty settings
        // object.
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes(StandardCharsets.UTF_8));
        // Default catalog: the travel publication gets one issue, so together with the two daily
        // issues the grid has three.
        writeKiosk("<issue issueId='i3' pubDate='2026-06-01T00:00:00Z' numberOfPages='4'><displayData displayName='Summer'/></issue>");
    }

    @After
    public void stopBackend() {
        // Guards teardown for a test that fails before startBackend assigned the field.
        if (backend != null) backend.stop();
    }

    /**
     * Overwrites kiosk.xml with the fixed daily publication (i1, i2) and a travel publication
     * whose inner issue XML is the argument. Passing one issue gives three issues in all; passing
     * two gives four.
     */
    private void writeKiosk(String secondPublicationIssues) throws Exception {
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk>"
                + "<publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' pubDate='2026-01-01T00:00:00Z' numberOfPages='4'><displayData displayName='January'/></issue>"
                + "<issue issueId='i2' pubDate='2026-02-01T00:00:00Z' numberOfPages='4'><displayData displayName='February'/></issue></publication>"
                + "<publication publicationId='travel'><displayData displayName='Travel'/>" + secondPublicationIssues + "</publication>"
                + "</kiosk>").getBytes(StandardCharsets.UTF_8));
    }

    private void startBackend() throws Exception {
        // Files written after this call are served too, which the refresh and retry tests rely on.
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Waits at most 400 rounds. Each round sleeps 50 ms of real time so network and database
        // threads can progress, then runs 200 ms of the main looper's virtual time so their posted
        // callbacks run. The worst case is about 20 s of real sleep. A timeout does not fail here;
        // the assertion that follows does.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Starts the app from its launcher and opens the kiosk the splash leads to. */
    private PurpleKioskActivity openKiosk() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Also stops waiting when the splash shows a dialog, so a splash error ends the wait early
        // instead of using the whole budget.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialog(splash.getSupportFragmentManager()) != null);
        // Unlike peek, get removes the intent from the shadow's queue.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PurpleKioskActivity.class.getName(), intent.getComponent().getClassName());
        // Building the kiosk from the splash's own intent keeps whatever extras the splash put on
        // it.
        return Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup().get();
    }

    private static List<String> issueTitles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        // The grid is null until the kiosk fragment has inflated it; in that case the list stays
        // empty.
        View grid = activity.findViewById(R.id.grid_issues);
        if (grid != null) collectTexts(grid, titles);
        return titles;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped, so invisible cells and their titles are not counted.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty title texts count, so a blank cell cannot make up the expected size.
        if (view.getId() == R.id.txt_issue_title && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Searches depth first and returns the first view of the type, or null.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches depth first over each fragment and then its child fragments, so a fragment nested
     * in another is found too; the first match wins.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static DialogFragment dialog(FragmentManager manager) {
        DialogFragment dialog = find(manager, DialogFragment.class);
        // A DialogFragment whose dialog has not been created counts as no dialog.
        return dialog != null && dialog.getDialog() != null ? dialog : null;
    }

    private static void clickPositive(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridShowsTheCatalogsIssues() throws Exception {
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        runUntil(() -> issueTitles(kiosk).size() == 3);
        // Issues are ordered newest first by pubDate: the travel issue is the latest, then i2,
        // then i1.
        assertEquals(Arrays.asList("Summer", "February", "January"), issueTitles(kiosk));
        KioskSyncManager kioskManager = (KioskSyncManager) ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager().getKioskManager();
        // The grid can show before the sync has written the database, so the test waits for the
        // sync to end before reading it.
        runUntil(() -> !kioskManager.isSyncInProgress());
        // A second Room instance on the app's kiosk.db file reads the rows the app stored, and is
        // closed after the check.
        KioskDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KioskDatabase.class, "kiosk.db").build();
        assertEquals("January", IssueUtils.findIssueById(new KioskContentRepository(database).getAll().blockingGet(), "i1").getDisplayName());
        database.close();
    }

    @Test
    public void telLinkStartsTheDialerAndWithoutOneTheKioskShowsTheDialError() throws Exception {
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        ActionUrlManager actionUrls = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager().getActionUrlManager();
        // The label map is passed as a menu entry would pass it; true means the link was handled.
        assertTrue(actionUrls.handleActionUrl("tel:+4930123", Collections.singletonMap("label", "Call us"))); // as a menu entry hands it
        Intent dial = shadowOf(kiosk).getNextStartedActivity();
        // The tel link becomes a dial intent that carries the same URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4930123", dial.getDataString());

        // From here Robolectric checks that each started intent resolves to an activity and throws
        // when none does, which is how the kiosk meets a device without a dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can dial
        // The link still counts as handled; the failure shows as a dialog instead.
        assertTrue(actionUrls.handleActionUrl("tel:+4930123"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), DialErrorDialogFragment.class) != null);
        assertTrue(find(kiosk.getSupportFragmentManager(), DialErrorDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void filterToOnePublicationShowsItsIssuesOnly() throws Exception {
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        runUntil(() -> issueTitles(kiosk).size() == 3);
        // The first Spinner in the window is the publication filter.
        Spinner filter = findView(kiosk.getWindow().getDecorView(), Spinner.class);
        PublicationsSpinnerAdapter filters = (PublicationsSpinnerAdapter) filter.getAdapter();
        // Picks the entry that filters to one publication and whose row reads Travel. Calling
        // getView with no recycled view builds a fresh row so its label can be read.
        for (int i = 0; i < filters.getCount(); i++) {
            if (filters.getFilter(i) instanceof IssueFilter.PublicationIssues
                    && "Travel".equals(((TextView) filters.getView(i, null, filter)).getText().toString())) {
                filter.setSelection(i);
            }
        }
        // Only the travel publication's single issue is left.
        runUntil(() -> issueTitles(kiosk).size() == 1);
        assertEquals(Arrays.asList("Summer"), issueTitles(kiosk));
    }

    @Test
    public void publicationLinkFromOutsideOpensThatPublicationsIssues() throws Exception {
        startBackend();
        // An external view intent for the travel publication enters at RoutingActivity, which
        // hands on to the splash, which hands on to the kiosk. Each hop is built from the intent
        // the previous activity started.
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("purple://kiosk/publication/travel/open"))).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(routing).getNextStartedActivity()).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The link's publication limits the grid, so one title shows.
        runUntil(() -> issueTitles(kiosk).size() == 1);
        assertEquals(Arrays.asList("Summer"), issueTitles(kiosk));
    }

    @Test
    public void pullToRefreshShowsTheChangedCatalog() throws Exception {
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        runUntil(() -> issueTitles(kiosk).size() == 3);
        // Adds a second travel issue, so a refresh should yield four titles.
        writeKiosk("<issue issueId='i3' pubDate='2026-06-01T00:00:00Z' numberOfPages='4'><displayData displayName='Summer'/></issue>"
                + "<issue issueId='i4' pubDate='2026-09-01T00:00:00Z' numberOfPages='4'><displayData displayName='Autumn'/></issue>");
        // onRefresh is the callback the pull gesture triggers; calling it directly skips the
        // gesture.
        find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class).onRefresh();
        runUntil(() -> issueTitles(kiosk).size() == 4);
        assertTrue(issueTitles(kiosk).contains("Autumn"));
        // Replaces both travel issues with one that has no pubDate; the grid should still list it,
        // next to i1 and i2.
        writeKiosk("<issue issueId='i5' numberOfPages='4'><displayData displayName='Undated'/></issue>");
        find(kiosk.getSupportFragmentManager(), PublicationIssuesFragment.class).onRefresh();
        runUntil(() -> issueTitles(kiosk).contains("Undated"));
        assertTrue(issueTitles(kiosk).contains("Undated"));
    }

    @Test
    public void backFromTheBackgroundTheKioskFetchesTheCatalogAgain() throws Exception {
        startBackend();
        // The controllers are kept so that each activity's lifecycle can be driven by hand.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        ActivityController<PurpleKioskActivity> kiosk = Robolectric.buildActivity(PurpleKioskActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Ends the splash as it ends on a device, leaving the kiosk as the only live activity.
        splash.pause().stop().destroy(); // the splash has finished
        runUntil(() -> issueTitles(kiosk.get()).size() == 3);
        // The catalog changes only while the kiosk is already showing, so the new title can come
        // only from a later fetch.
        writeKiosk("<issue issueId='i3' pubDate='2026-06-01T00:00:00Z' numberOfPages='4'><displayData displayName='Summer'/></issue>"
                + "<issue issueId='i4' pubDate='2026-07-01T00:00:00Z' numberOfPages='4'><displayData displayName='Tide Tables'/></issue>");
        // Pause and stop act as pressing Home; restart and resume bring the app back, which should
        // trigger the new fetch.
        kiosk.pause().stop(); // Home
        kiosk.restart().resume(); // and back to the app
        runUntil(() -> issueTitles(kiosk.get()).contains("Tide Tables"));
        // The three earlier issues plus the new one.
        assertEquals(4, issueTitles(kiosk.get()).size());
    }

    @Test
    public void loadFailureOffersRetryThatSucceedsOnceTheCatalogIsServed() throws Exception {
        // With no catalog file the first fetch fails and the kiosk offers a retry dialog.
        new File(data, "kiosk.xml").delete();
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class) != null);
        KioskLoadFailedDialogFragment loadFailed = find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class);
        assertTrue(issueTitles(kiosk).isEmpty());
        // The catalog is served again before the retry, so the retry succeeds.
        writeKiosk("<issue issueId='i3' pubDate='2026-06-01T00:00:00Z' numberOfPages='4'><displayData displayName='Summer'/></issue>");
        clickPositive(loadFailed);
        runUntil(() -> issueTitles(kiosk).size() == 3);
        assertEquals(3, issueTitles(kiosk).size());
    }

    @Test
    public void offlineWithNoCatalogStoredTheRetryEndsInNoConnectionAndOffersRetryAgain() throws Exception {
        new File(data, "kiosk.xml").delete();
        startBackend();
        PurpleKioskActivity kiosk = openKiosk();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class) != null);
        KioskLoadFailedDialogFragment loadFailed = find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class);
        // The listener is added after the first failure, so the list holds only what the retry
        // reports.
        List<KioskManager.ErrorType> errors = new ArrayList<>();
        ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager().getKioskManager().addListener(new KioskManager.KioskListenerAdapter() {
            @Override
            public void onError(KioskManager.ErrorType errorType, Exception exception, Bundle2 bundle, boolean isRefresh) {
                errors.add(errorType);
            }
        }, false);
        // Reports no active network for the retry.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickPositive(loadFailed);
        runUntil(() -> !errors.isEmpty() && find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class) != null);
        // Exactly one error, of type NO_CONNECTION.
        assertEquals(Arrays.asList(KioskManager.ErrorType.NO_CONNECTION), errors);
        // The retry is offered again, and the grid stays empty because no catalog was ever stored.
        assertTrue(find(kiosk.getSupportFragmentManager(), KioskLoadFailedDialogFragment.class) != null);
        assertTrue(issueTitles(kiosk).isEmpty());
    }
}
