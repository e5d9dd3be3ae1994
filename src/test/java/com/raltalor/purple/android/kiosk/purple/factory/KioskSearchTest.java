/*
 * Drives the kiosk search end to end under Robolectric against a local BackendStandIn. The
 * backend's data folder holds a status file, a catalog with one publication and two issues (only
 * i1 has a content bundle), and searchable text for page 1 of i1. The search helper launches
 * SplashActivity and builds PurpleKioskActivity from the intent the splash starts. It then waits
 * until the catalog holds i1 and the menu's search view exists, optionally drops the network,
 * submits the phrase, and waits for results, the empty text or the retry container. The tests then
 * read the result list, or click a hit to open the reader or the download dialog. runUntil polls
 * throughout, because backend and sync work finish on other threads while Robolectric's main
 * looper stays paused.
 */
package com.raltalor.purple.android.kiosk.purple.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.menu.AppMenuSearchView;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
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
 * The kiosk search from the app's start: a phrase submitted in the drawer menu's search box opens the search screen,
 * which lists the issues and pages the backend found for it; a phrase without hits shows the empty result text.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskSearchTest {

    /**
     * Each test gets a fresh data folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // A status file whose settings object is empty.
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // Only i1 has a version and a contentBundle, whose URL names i1.pkar, the file the
        // download test writes into the backend data folder. i2 has no bundle and no search text.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' numberOfPages='2' version='1' pubDate='2020-01-01T00:00:00Z'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b-i1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='2'/></issue>"
                + "<issue issueId='i2' alias='feb' numberOfPages='2' pubDate='2020-02-01T00:00:00Z'><displayData displayName='February'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        new File(data, "search/i1").mkdirs();
        // The file name 1.txt is page index 1 of issue i1, and its first line "Editorial" shows as
        // the page hit's text. The tests search lower-case "lisbon" against "Lisbon" here and
        // still expect a hit.
        Files.write(new File(data, "search/i1/1.txt").toPath(), "Editorial\nThe weather in Lisbon stays mild all winter."
                .getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the launcher to the kiosk (its catalog synced), then the phrase submitted (offline if asked) in the menu's search box. */
    private PurpleKioskActivity search(String phrase, boolean offline) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity on the next
        // line then takes it out of the queue.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent kioskIntent = shadowOf(splash).getNextStartedActivity();
        // The kiosk is built from the splash's own intent, so any extras the splash set reach it.
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, kioskIntent).setup().get();
        KioskManager kioskManager = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager().getKioskManager();
        // getIssueById(...).blockingGet() gives null until the catalog sync has stored i1.
        runUntil(() -> kioskManager.getIssueById("i1").blockingGet() != null);
        List<AppMenuSearchView> searchViews = new ArrayList<>();
        // findViewById may give null before the menu fragment exists. find then adds nothing, so
        // the poll simply retries. The same list collects the matches across polls, and only its
        // first entry is used.
        runUntil(() -> !find(kiosk.findViewById(R.id.fragment_app_menu), AppMenuSearchView.class, searchViews).isEmpty());
        if (offline) {
            // The network is cut only after the catalog has synced, so only the search itself runs
            // offline.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        // The second argument true submits the query instead of only filling in the box.
        searchViews.get(0).setQuery(phrase, true);
        // The recycler view may not exist yet. The wait ends on any of the three outcomes, and the
        // callers' assertions tell them apart.
        runUntil(() -> kiosk.findViewById(R.id.recycler_search_results) != null
                && (((ViewGroup) kiosk.findViewById(R.id.recycler_search_results)).getChildCount() > 0
                || kiosk.findViewById(R.id.txt_empty_search_result_view).getVisibility() == View.VISIBLE
                || kiosk.findViewById(R.id.container_retry).getVisibility() == View.VISIBLE));
        return kiosk;
    }

    @Test
    public void aWordOnAPageListsThatIssueAndPage() throws Exception {
        PurpleKioskActivity kiosk = search("lisbon", false);
        RecyclerView recycler = kiosk.findViewById(R.id.recycler_search_results);
        // Two rows are expected: the issue January and its page hit Editorial.
        assertEquals(2, recycler.getAdapter().getItemCount());
        List<String> shown = texts(recycler);
        // Scrolling to position 1 and idling the looper makes the second row get bound, so its
        // texts can be collected too. shown may hold duplicates, but it is only checked with
        // contains.
        recycler.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        shown.addAll(texts(recycler));
        assertTrue(shown.toString(), shown.contains("January") && shown.contains("Editorial"));
        assertTrue(shown.toString(), !shown.contains("February"));
        assertEquals(View.GONE, kiosk.findViewById(R.id.txt_empty_search_result_view).getVisibility());
        // Nothing is asserted after this call, so the test only requires that saving state in this
        // screen does not throw.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(kiosk, new Bundle()); // to the background, the grid under the results
    }

    @Test
    public void aHitOnAPageOfAnInstalledIssueOpensTheReaderAtThatPage() throws Exception {
        PurpleKioskActivity kiosk = search("lisbon", false);
        KioskLifecycleManager kioskContext = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        File folder = tmp.newFolder("i1");
        // %1$s is the page id and %2$d is its index. For example ("editorial", 1) gives bean
        // editorial with pageIndex 1 and URL editorial.stxml.
        String page = "<bean id=\"%1$s\" class=\"PKPage\"><property name=\"pageIndex\" type=\"integer\" value=\"%2$d\"/>"
                + "<property name=\"URL\" type=\"url\" value=\"%1$s.stxml\"/></bean>";
        Files.write(new File(folder, "pages.xml").toPath(), ("<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
                + String.format(page, "cover", 0) + String.format(page, "editorial", 1) + "</array></property></bean></beans>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "toc.xml").toPath(), ("<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
                + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
                + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover\"/><property name=\"page\" ref=\"cover\"/></bean></array></property></bean></beans>").getBytes(StandardCharsets.UTF_8));
        for (String stage : new String[] {"cover", "editorial"}) {
            Files.write(new File(folder, stage + ".stxml").toPath(), "<stage id='stage' width='100' height='100'><scene id='s'/></stage>".getBytes(StandardCharsets.UTF_8));
        }
        AtomicReference<Object> installed = new AtomicReference<>();
        // Completion sets true and an error stores the Throwable, so installed becomes non-null
        // either way, and the assertion below shows the error if the install failed.
        kioskContext.getDownloadManager().migrateContent(kioskContext.getKioskManager().getIssueById("i1").blockingGet(), folder)
                .subscribeOn(Schedulers.io()).subscribe(() -> installed.set(true), installed::set);
        runUntil(() -> installed.get() != null);
        assertEquals(true, installed.get());

        RecyclerView recycler = kiosk.findViewById(R.id.recycler_search_results);
        recycler.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick(); // the page hit "Editorial"
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        PurplePresenterActivity reader = Robolectric.buildActivity(PurplePresenterActivity.class, shadowOf(kiosk).getNextStartedActivity()).setup().get();
        // The reader's pager and its adapter appear asynchronously, and the current item is only
        // meaningful once the adapter is set.
        runUntil(() -> reader.findViewById(R.id.pager_presenter_pages) != null
                && ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getAdapter() != null);
        // Item 1 matches pageIndex 1 of the editorial page and the search text file 1.txt, so the
        // reader opened at the page that was hit.
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
    }

    @Test
    public void downloadInTheDialogOfAHitOnAnIssueNotInstalledStartsItsDownload() throws Exception {
        // The backend now serves i1.pkar, an archive holding only an empty pages.xml, at the URL
        // the catalog gives for i1's bundle.
        Files.write(new File(backend.getDataDir(), "i1.pkar").toPath(), PurpleIssueContentManagerTest.xar("pages.xml", "<beans/>"));
        PurpleKioskActivity kiosk = search("lisbon", false);
        RecyclerView recycler = kiosk.findViewById(R.id.recycler_search_results);
        recycler.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick(); // the page hit of January, not installed
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog.getLatestDialog returns the dialog the click just showed, and its positive
        // button carries the download label.
        AlertDialog notAvailable = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(kiosk.getString(R.string.download), notAvailable.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        notAvailable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KioskLifecycleManager kioskContext = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        BaseIssue january = kioskContext.getKioskManager().getIssueById("i1").blockingGet();
        runUntil(() -> kioskContext.getDownloadManager().observeIssueState(january).blockingFirst().getInstallState() == IssueInstallState.COMPLETELY_INSTALLED);
        // runUntil gives up silently when it runs out of rounds, so the state is asserted again
        // here.
        assertEquals(IssueInstallState.COMPLETELY_INSTALLED, kioskContext.getDownloadManager().observeIssueState(january).blockingFirst().getInstallState());
    }

    @Test
    public void aPhraseWithoutHitsShowsNoResults() throws Exception {
        PurpleKioskActivity kiosk = search("paris", false);
        assertEquals(0, ((ViewGroup) kiosk.findViewById(R.id.recycler_search_results)).getChildCount());
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.txt_empty_search_result_view).getVisibility());
    }

    @Test
    public void offlineTheSearchShowsItsOfflineError() throws Exception {
        PurpleKioskActivity kiosk = search("lisbon", true);
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.container_retry).getVisibility());
        // The message is compared as a literal, not looked up as a resource, so it follows the
        // default-language text.
        assertEquals("Search needs an internet connection.", ((TextView) kiosk.findViewById(R.id.txt_error_message)).getText().toString());
    }

    /**
     * Collects the text of every TextView under view, in depth-first order.
     */
    private static List<String> texts(View view) {
        List<String> shown = new ArrayList<>();
        find(view, TextView.class, new ArrayList<>()).forEach(text -> shown.add(text.getText().toString()));
        return shown;
    }

    /**
     * Depth-first search for views of the given type. A matching view is not searched further, and
     * a null view adds nothing.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Checks the condition before each round, for up to 400 rounds. Each round sleeps 50 ms of
     * real time so background threads can run, then advances the main looper by 200 ms, which is
     * at most about 20 s of real time. When time runs out it returns without failing, so callers
     * assert afterwards.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
