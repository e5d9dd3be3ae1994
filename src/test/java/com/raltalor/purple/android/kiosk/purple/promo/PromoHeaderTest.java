/*
 * Checks the promo header above the issue list end to end. Before each test a temporary data
 * folder gets an app status file, a built promo package kept in memory, and a catalog whose
 * promoContent points at that package, and BackendStandIn serves the folder. One test writes the
 * package so the download succeeds and its first page plays; the other raises the catalog's
 * versions and leaves the package out, so the download fails. openKiosk goes from the splash
 * screen to the kiosk, and runUntil, find and texts poll the looper and search the fragment and
 * view trees.
 */
package com.raltalor.purple.android.kiosk.purple.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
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

/**
 * The promo header from the app's start: the catalog's {@code promoContent} makes the issue list show a
 * {@link PromoFragment} above the issues, which downloads the promo package from the backend stand-in and plays its
 * first page in the storytelling engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoHeaderTest {

    /**
     * A single page with alias promo at index 0, pointing to promo.stxml.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKPage\"><property name=\"alias\" value=\"promo\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"promo.stxml\"/></bean></array></property></bean></beans>";
    /**
     * One TOC entry titled Promo; unlike the preview package it has no page ref.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Promo\"/><property name=\"alias\" value=\"promo\"/></bean>"
            + "</array></property></bean></beans>";
    /**
     * The stage's one text frame reads Summer sale, the text both tests look for in the header.
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='200' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='100'><text><![CDATA[<p>Summer sale</p>]]></text></textFrame>"
            + "</scene><switchTransition/></stage>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    /**
     * Kept in a field so tests can add promo.pkar or rewrite kiosk.xml after setup.
     */
    private File data;

    /**
     * Built in setup but not written to disk, so each test decides whether the backend can serve
     * it.
     */
    private byte[] promo;

    @Before
    public void startBackend() throws Exception {
        data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        promo = PurpleIssueContentManagerTest.xar("pages.xml", PAGES, "toc.xml", TOC, "promo.stxml", STAGE);
        // contentLength comes from the built package's length. The string version='1' occurs twice
        // here, on promoContent and on its contentBundle, which matters for the replace in the
        // failing-download test.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><promoContent version='1' numberOfPages='1'>"
                + "<contentBundle contentBundleId='promo1' url='http://localhost:8089/promo.pkar' version='1' contentLength='" + promo.length
                + "' numberOfPages='1'/></promoContent>"
                + "<publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' numberOfPages='4' pubDate='2020-01-01T00:00:00Z'><displayData displayName='January'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theIssueListsHeaderPlaysThePromoPackage() throws Exception {
        // Written before the kiosk opens, so the first promo download already finds the package.
        Files.write(new File(data, "promo.pkar").toPath(), promo);
        PurpleKioskActivity kiosk = openKiosk();

        // texts of a null view is an empty list, so polling before the promo container exists is
        // harmless.
        runUntil(() -> texts(kiosk.findViewById(R.id.container_promo)).contains("Summer sale"));
        View header = kiosk.findViewById(R.id.container_promo);
        // The storytelling fragment exists only once the package has been downloaded and its page
        // is playing.
        assertNotNull(find(kiosk.getSupportFragmentManager(), KioskPromoStorytellingFragment.class));
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(texts(header).toString(), texts(header).contains("Summer sale"));
    }

    @Test
    public void aPromoPackageThatFailsToDownloadLeavesTheHeaderHidden() throws Exception {
        // the backend has no promo.pkar; a newer version than one another test may have installed in this JVM
        File kioskXml = new File(data, "kiosk.xml");
        // Every version='1' in the catalog becomes version='2', both the promoContent's and its
        // bundle's; the issue carries no version attribute.
        Files.write(kioskXml.toPath(), new String(Files.readAllBytes(kioskXml.toPath()), StandardCharsets.UTF_8)
                .replace("version='1'", "version='2'").getBytes(StandardCharsets.UTF_8));
        PurpleKioskActivity kiosk = openKiosk();
        // The PromoFragment is created even though its download is about to fail.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PromoFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), PromoFragment.class));
        // Twenty fixed rounds with no condition, because the hidden header shows no state change
        // to wait for; this gives the failed download time to finish before the checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // A failed download keeps the header INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, kiosk.findViewById(R.id.container_promo).getVisibility());
        assertNull(find(kiosk.getSupportFragmentManager(), KioskPromoStorytellingFragment.class));
    }

    /**
     * The splash starts the kiosk asynchronously; the kiosk is built from the intent it started.
     */
    private static PurpleKioskActivity openKiosk() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(PurpleKioskActivity.class, intent).setup().get();
    }

    /**
     * Up to 400 rounds of a 50 ms sleep plus 200 ms of looper time; it returns silently on
     * timeout, so the assertions that follow report the failure.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Depth-first over fragments and their children; returns the first instance of type, or null.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Gathers only storytelling texts, whatever their visibility, from the whole tree.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof StorytellingTextView) {
            texts.add(((StorytellingTextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
