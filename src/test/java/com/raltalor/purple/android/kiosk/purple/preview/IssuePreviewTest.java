/*
 * Runs the issue preview end to end under Robolectric. Before each test a temporary data folder
 * gets an app status file, a catalog and a preview package, and BackendStandIn serves that folder.
 * openPreview then goes from the splash screen to the kiosk and hands the kiosk the preview action
 * URL until it starts the preview activity. It keeps the kiosk controller and the started intent
 * in fields so that the buy test can return the preview's result to that same kiosk. runUntil
 * polls by sleeping in real time and advancing the main looper, so background downloads and posted
 * UI work both run; find, texts and shownText walk view trees to read what is on screen.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.purple.OfflineDialogFragment;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
import com.raltalor.purple.backend.BackendStandIn;
import com.raltalor.purple.storytellingengine.android.widget.text.StorytellingTextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * The issue preview from the app's start: {@code purple://kiosk/issue/{id}/preview} opens the preview screen with the
 * issue's info and the cell that downloads its preview package; once downloaded, the preview's pages are listed and a
 * page opens the preview in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuePreviewTest {

    /**
     * Page list of the preview package: two pages with aliases cover and intro at indexes 0 and 1,
     * each pointing to its own stxml entry; the bean ids p1 and p2 are what the TOC entries
     * reference.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean id=\"p1\" class=\"PKPage\"><property name=\"alias\" value=\"cover\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"page1.stxml\"/></bean>"
            + "<bean id=\"p2\" class=\"PKPage\"><property name=\"alias\" value=\"intro\"/><property name=\"pageIndex\" type=\"integer\" value=\"1\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"page2.stxml\"/></bean></array></property></bean></beans>";
    /**
     * Table of contents whose titles, Cover story and Editorial, are the texts the preview's
     * recycler is expected to list once the package is downloaded; each entry reaches its page
     * through a ref to p1 or p2.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover story\"/><property name=\"alias\" value=\"cover\"/><property name=\"page\" ref=\"p1\"/></bean>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Editorial\"/><property name=\"alias\" value=\"intro\"/><property name=\"page\" ref=\"p2\"/></bean>"
            + "</array></property></bean></beans>";
    /**
     * Format template with one %s inside the paragraph of a single text frame; each page is
     * formatted with its own text, so the reader's shown text tells which page was opened.
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>%s</p>]]></text></textFrame>"
            + "</scene><switchTransition/></stage>";

    /**
     * Gives each test a fresh data folder, so catalog and package files never carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    /**
     * Kept so the buy test can deliver the preview's result to the kiosk and then pause and resume
     * it.
     */
    private ActivityController<PurpleKioskActivity> kioskController;

    /**
     * The intent the kiosk started for the preview; receiveResult needs it to match the result to
     * the kiosk's request.
     */
    private Intent previewIntent;

    @Before
    public void startBackend() throws Exception {
        // BackendStandIn is given this folder, so the files written below are the backend's whole
        // content; the status file holds only an empty settings object.
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // The preview package is built from four named entries; both pages use STAGE and differ
        // only in their text, Preview cover and Preview intro.
        byte[] preview = PurpleIssueContentManagerTest.xar("pages.xml", PAGES, "toc.xml", TOC,
                "page1.stxml", String.format(STAGE, "Preview cover"), "page2.stxml", String.format(STAGE, "Preview intro"));
        Files.write(new File(data, "pv.pkar").toPath(), preview);
        // Catalog with two paid issues: i1 has a product, a full content bundle and a preview
        // bundle, i2 only a preview. Both previews point at the same pv.pkar, and contentLength is
        // taken from the built package so it matches the bytes just written.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' paid='true' numberOfPages='40' pubDate='2020-01-01T00:00:00Z'>"
                + "<product productId='com.example.i1'/><displayData displayName='January' displayDescription='The first issue'/>"
                + "<contentBundle contentBundleId='b1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='40'/>"
                + "<preview nodeId='pv1' numberOfPages='2'><contentBundle contentBundleId='pv1' url='http://localhost:8089/pv.pkar'"
                + " version='1' contentLength='" + preview.length + "' numberOfPages='2'/></preview></issue>"
                + "<issue issueId='i2' alias='feb' paid='true' numberOfPages='40' pubDate='2020-02-01T00:00:00Z'><displayData displayName='February'/>"
                + "<preview nodeId='pv2' numberOfPages='2'><contentBundle contentBundleId='pv2' url='http://localhost:8089/pv.pkar'"
                + " version='1' contentLength='" + preview.length + "' numberOfPages='2'/></preview></issue></publication></kiosk>")
                .getBytes(StandardCharsets.UTF_8));
        // Started before every test and stopped in stopBackend, so each test gets a backend bound
        // to the same port.
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the launcher to the kiosk, then the preview URL until the kiosk (its catalog synced) starts the preview. */
    private KioskIssuePreviewActivity openPreview(String url) throws Exception {
        // setup() runs the splash through create, start and resume; it starts the kiosk
        // asynchronously, which is why the next line polls for a started activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent kioskIntent = shadowOf(splash).getNextStartedActivity();
        // The kiosk is built from the splash's own intent, so it receives whatever extras the
        // splash put in.
        kioskController = Robolectric.buildActivity(PurpleKioskActivity.class, kioskIntent).setup();
        PurpleKioskActivity kiosk = kioskController.get();
        // The action URL handler is read through reflection from the field declared on
        // PurpleBaseActivity, the same handler the kiosk uses for incoming URLs.
        java.lang.reflect.Field field = com.raltalor.purple.android.app.purple.PurpleBaseActivity.class.getDeclaredField("actionUrlManager");
        field.setAccessible(true);
        com.raltalor.purple.android.app.ActionUrlManager actionUrlManager = (com.raltalor.purple.android.app.ActionUrlManager) field.get(kiosk);
        Intent preview = null;
        // Up to 20 attempts: if runUntil runs out without a started activity,
        // getNextStartedActivity returns null and the URL is handled again, covering the time the
        // kiosk needs to sync its catalog.
        for (int i = 0; i < 20 && preview == null; i++) {
            // Every attempt must report the URL as handled, otherwise the test fails at once
            // instead of retrying.
            assertTrue(actionUrlManager.handleActionUrl(url));
            runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
            preview = shadowOf(kiosk).getNextStartedActivity();
        }
        assertNotNull(preview);
        assertEquals(KioskIssuePreviewActivity.class.getName(), preview.getComponent().getClassName());
        previewIntent = preview;
        // The preview activity is built from the exact intent the kiosk started, so it sees the
        // issue id the URL carried.
        return Robolectric.buildActivity(KioskIssuePreviewActivity.class, preview).setup().get();
    }

    @Test
    public void previewShowsTheIssueAndAfterItsDownloadItsPages() throws Exception {
        KioskIssuePreviewActivity activity = openPreview("purple://kiosk/issue/i1/preview");
        // The download container appears only once the preview screen has bound the issue cell.
        runUntil(() -> activity.findViewById(R.id.container_download) != null);
        // The title is the issue's display name with (Preview) appended: January becomes January
        // (Preview).
        assertEquals("January (Preview)", ((TextView) activity.findViewById(R.id.txt_issue_title)).getText().toString());

        // Clicking the cell downloads pv.pkar from the backend.
        activity.findViewById(R.id.container_download).performClick();
        RecyclerView recycler = activity.findViewById(R.id.recycler_issue_preview);
        // The first TOC title shows up only after the package is downloaded and parsed, so it
        // marks the end of the download.
        runUntil(() -> texts(recycler).contains("Cover story"));
        List<String> pages = texts(recycler);
        // RecyclerView lays out only the rows that fit, so the list is scrolled and read a second
        // time; pages keeps both readings and may hold duplicates, which contains ignores.
        recycler.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        pages.addAll(texts(recycler));
        assertTrue(pages.toString(), pages.contains("Cover story") && pages.contains("Editorial"));

        // a page of the downloaded preview opens the preview issue in the reader at that page
        recycler.scrollToPosition(1);
        // Idling lays out the rows after the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        // The TextView is climbed up to the recycler's direct child, the row itself, because a
        // click on the row is what opens the reader.
        View cover = find(recycler, "Cover story");
        while (cover.getParent() != recycler) {
            cover = (View) cover.getParent();
        }
        cover.performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null); // after the app's access check
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // The reader is built from the intent the preview started, so it opens at the page that
        // intent names.
        Activity presenter = Robolectric.buildActivity(PurplePresenterActivity.class, reader).setup().get();
        // Waits until a shown storytelling text reads Preview cover, the text of page1.stxml,
        // which proves the reader opened the preview at the cover page.
        runUntil(() -> shownText(presenter.getWindow().getDecorView()).contains("Preview cover"));
        assertTrue(shownText(presenter.getWindow().getDecorView()).toString(), shownText(presenter.getWindow().getDecorView()).contains("Preview cover"));
    }

    @Test
    public void theCellsBuyClosesThePreviewAndTheKioskShowsTheIssuesPurchaseScreen() throws Exception {
        KioskIssuePreviewActivity activity = openPreview("purple://kiosk/issue/i1/preview");
        runUntil(() -> activity.findViewById(R.id.container_download) != null);
        TextView buy = activity.findViewById(R.id.btn_issue_control);
        // The cell offers the buy label because i1 is paid and not owned.
        assertEquals(activity.getString(R.string.kiosk_issue_buy), buy.getText().toString());
        buy.performClick();
        // Buying is handed back to the kiosk, so the preview finishes itself right away.
        assertTrue(activity.isFinishing());
        // The two activities were built separately, so the preview's result code and intent are
        // passed by hand to the kiosk, matched by the intent the kiosk started.
        shadowOf(kioskController.get()).receiveResult(previewIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Pausing and resuming mirrors the kiosk coming back to the front after the preview
        // closes.
        kioskController.pause().resume();
        runUntil(() -> purchaseScreen(kioskController.get().getSupportFragmentManager()) != null);
        // The purchase screen must be for the issue the preview showed, read from its issue_id
        // argument.
        assertEquals("i1", purchaseScreen(kioskController.get().getSupportFragmentManager()).requireArguments().getString("issue_id"));
    }

    /**
     * Depth-first search through every fragment and its child fragments; returns the first
     * PurchaseIssueFragment found, or null when there is none.
     */
    private static PurchaseIssueFragment purchaseScreen(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            PurchaseIssueFragment found = fragment instanceof PurchaseIssueFragment ? (PurchaseIssueFragment) fragment : purchaseScreen(fragment.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void offlineTapOnTheDownloadCellShowsTheOfflineDialog() throws Exception {
        // another issue's preview: the app's content manager outlives a test within this JVM
        KioskIssuePreviewActivity activity = openPreview("purple://kiosk/issue/i2/preview");
        runUntil(() -> activity.findViewById(R.id.container_download) != null);
        // Clearing the active network makes the connectivity manager report no network, which is
        // the offline state the click below must detect.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.container_download).performClick();
        // Idling commits the fragment transaction that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(OfflineDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    /**
     * Polls up to 400 rounds: each sleeps 50 ms of real time for background threads, then advances
     * the main looper by 200 ms. At most that is about 20 s real and 80 s looper time. It returns
     * silently when time runs out, so callers assert afterwards.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Depth-first; returns the first TextView whose text equals the given text exactly, or null
     * when no view in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects only storytelling texts that are shown, which means visible with every ancestor
     * visible, while still descending into all children.
     */
    private static List<String> shownText(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof StorytellingTextView && view.isShown()) {
            texts.add(((StorytellingTextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Collects the text of every TextView in the tree whatever its visibility; a null view yields
     * an empty list.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
