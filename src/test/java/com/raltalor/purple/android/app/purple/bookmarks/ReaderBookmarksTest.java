/*
 * Runs reader bookmarks and last-read pages end to end. Before each test a BackendStandIn serves a
 * kiosk with two free issues that have content bundles and one paid issue without one, and the app
 * is started from splash to kiosk. install() writes a two-page issue (pages.xml, two stage files,
 * a toc) to a folder and migrates it into the download manager. Tests then open the reader through
 * the kiosk lifecycle manager, move the ViewPager, and close the reader by pausing and stopping
 * it. They then check the bookmarks list, the page the reader reopens at, or the dialog shown for
 * an issue that was not bought.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Bookmarks made in the reader (A10) and the last-read page (A11), from the app's start with an issue installed
 * through the kiosk.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarksTest {

    /**
     * Takes an id, a title and a page index; %1$s reuses the id as alias and as URL prefix. For
     * example, ("p2", "Second page", 1) gives alias p2, pageIndex 1 and URL p2.stxml.
     */
    private static final String PAGE = "<bean id=\"%s\" class=\"PKPage\"><property name=\"alias\" value=\"%1$s\"/><property name=\"title\" value=\"%s\"/><property name=\"pageIndex\" type=\"integer\" value=\"%d\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"%1$s.stxml\"/></bean>";
    /**
     * A table of contents with a single Cover entry pointing at alias p1.
     */
    private static final String TOC = "<beans><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover\"/><property name=\"alias\" value=\"p1\"/></bean></array></property></bean></beans>";
    /**
     * One scene holding a single text frame whose paragraph is the format argument.
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>%s</p>]]></text></textFrame></scene></stage>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;
    /**
     * The kiosk controller is kept so close() can pause and resume the kiosk around the reader.
     */
    private ActivityController<PurpleKioskActivity> kiosk;
    private KioskLifecycleManager kioskContext;

    @Before
    public void startApp() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // i1 and i2 are free and carry content bundles on the backend's port. i3 is paid, has a
        // product id and has no bundle, so it cannot be opened without a purchase.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1' index='0'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' pubDate='2026-01-01T00:00:00Z' paid='false' numberOfPages='2' version='1'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b-i1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='2'/></issue>"
                + "<issue issueId='i2' alias='feb' pubDate='2026-02-01T00:00:00Z' paid='false' numberOfPages='2' version='1'><displayData displayName='February'/>"
                + "<contentBundle contentBundleId='b-i2' url='http://localhost:8089/i2.pkar' version='1' numberOfPages='2'/></issue>"
                + "<issue issueId='i3' alias='mar' pubDate='2026-03-01T00:00:00Z' paid='true' productId='p.i3' numberOfPages='2' version='1'><displayData displayName='March'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        kioskContext = ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
    }

    /** Installs the issue (the content database lasts across the tests: each test has its own issue). */
    private void install(String issueId) throws Exception {
        // The catalog loads asynchronously, and migrateContent needs the issue object, so the test
        // waits until the kiosk manager knows it.
        runUntil(() -> issue(issueId) != null);
        File folder = tmp.newFolder(issueId);
        // Two pages: p1 "Cover" at index 0 and p2 "Second page" at index 1. That title is what the
        // bookmark list later shows.
        Files.write(new File(folder, "pages.xml").toPath(), ("<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
                + String.format(PAGE, "p1", "Cover", 0) + String.format(PAGE, "p2", "Second page", 1) + "</array></property></bean></beans>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "p1.stxml").toPath(), String.format(STAGE, "Page one").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "p2.stxml").toPath(), String.format(STAGE, "Page two").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "toc.xml").toPath(), TOC.getBytes(StandardCharsets.UTF_8));
        AtomicReference<Object> installed = new AtomicReference<>();
        // Completion stores true and an error stores the Throwable, so the wait ends either way.
        // The assertion then shows the throwable if the install failed.
        kioskContext.getDownloadManager().migrateContent(issue(issueId), folder).subscribeOn(Schedulers.io()).subscribe(() -> installed.set(true), installed::set);
        runUntil(() -> installed.get() != null);
        assertEquals(true, installed.get());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pageBookmarkedInTheReaderIsListedAndOpensTheReaderAtThatPage() throws Exception {
        install("i1");
        // The bookmark is made on page index 1, so its title comes from page p2.
        ActivityController<PurplePresenterActivity> reader = openFromKiosk("i1");
        showPage(reader.get(), 1);
        pager(reader.get()).onOptionsItemSelected(new RoboMenuItem(R.id.action_presenter_bookmark));
        close(reader);

        // The field is declared on PurpleBaseActivity, not on the kiosk class, so it is looked up
        // there and read from the kiosk instance.
        java.lang.reflect.Field actionUrls = PurpleBaseActivity.class.getDeclaredField("actionUrlManager");
        actionUrls.setAccessible(true);
        assertTrue(((ActionUrlManager) actionUrls.get(kiosk.get())).handleActionUrl("purple://app/bookmarks/open"));
        runUntil(() -> titles().size() == 1);
        assertEquals("[Second page]", titles().toString());
        View item = ((RecyclerView) kiosk.get().findViewById(R.id.recycler_bookmarks)).getChildAt(0);
        // The issue line shows the issue's display name from kiosk.xml.
        assertEquals("January", ((TextView) item.findViewById(R.id.txt_bookmark_issue)).getText().toString());

        item.performClick(); // the kiosk's own access check lets the bookmark of the free issue open
        runUntil(() -> shadowOf(kiosk.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(kiosk.get()).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), intent.getComponent().getClassName());
        // The reader is built from the started intent, so it must land on index 1 from the
        // bookmark alone.
        PurplePresenterActivity opened = Robolectric.buildActivity(PurplePresenterActivity.class, intent).setup().get();
        runUntil(() -> pages(opened) != null && pages(opened).getAdapter() != null);
        assertEquals(1, pages(opened).getCurrentItem());
    }

    @Test
    public void issueLeftOnPageTwoReopensAtPageTwo() throws Exception {
        install("i2");
        ActivityController<PurplePresenterActivity> reader = openFromKiosk("i2");
        showPage(reader.get(), 1);
        close(reader);

        // A fresh reader for the same issue must come back at index 1 from the position left at
        // close().
        PurplePresenterActivity reopened = openFromKiosk("i2").get();
        runUntil(() -> pages(reopened) != null && pages(reopened).getAdapter() != null);
        assertEquals(1, pages(reopened).getCurrentItem());
    }

    @Test
    public void bookmarkOfAnIssueNotBoughtOpensTheCannotOpenDialogInsteadOfTheReader() throws Exception {
        runUntil(() -> issue("i3") != null);
        kiosk.get().showPage(new BookmarkEntity(null, "pub1/i3", "March", null, "Page two", 1, "2", null, null, "ISSUES", null, 1L, false, "p2", "p2", false, null, null));
        runUntil(() -> dialog(kiosk.get().getSupportFragmentManager().getFragments()) != null);
        assertTrue(dialog(kiosk.get().getSupportFragmentManager().getFragments()) != null);
        // No activity may have been started, so the reader never opens.
        assertEquals(null, shadowOf(kiosk.get()).peekNextStartedActivity());
    }

    /**
     * Depth-first over fragments and their children; returns the first
     * CannotOpenIssueDialogFragment, or null.
     */
    private static androidx.fragment.app.Fragment dialog(List<androidx.fragment.app.Fragment> fragments) {
        for (androidx.fragment.app.Fragment fragment : fragments) {
            androidx.fragment.app.Fragment found = fragment instanceof com.raltalor.purple.android.kiosk.purple.CannotOpenIssueDialogFragment
                    ? fragment : dialog(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ActivityController<PurplePresenterActivity> openFromKiosk(String issueId) throws Exception {
        // getNextStartedActivity consumes the intent, so a later call waits for a newly started
        // one rather than reusing this one.
        assertTrue(kioskContext.openContent(issueId, null, TransitionType.FADE));
        runUntil(() -> shadowOf(kiosk.get()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PurplePresenterActivity.class, shadowOf(kiosk.get()).getNextStartedActivity()).setup();
    }

    private void close(ActivityController<PurplePresenterActivity> reader) throws Exception {
        // The reader is paused and stopped but not destroyed, and the second test expects the last
        // page to be remembered by this point. Resuming the kiosk and idling lets its onResume
        // work run.
        reader.pause().stop();
        kiosk.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void showPage(PurplePresenterActivity reader, int index) throws Exception {
        runUntil(() -> pages(reader) != null && pages(reader).getAdapter() != null);
        // Jumps without smooth scrolling, then waits until the pager fragment's current content
        // reports that index, so the page is in place before any menu action.
        pages(reader).setCurrentItem(index, false);
        runUntil(() -> pager(reader).getCurrentContent() != null && pager(reader).getCurrentContent().getPageIndex() == index);
        assertEquals(index, pager(reader).getCurrentContent().getPageIndex());
    }

    private BaseIssue issue(String issueId) {
        // Errors are turned into an empty result, so an unknown issue yields null and runUntil
        // keeps polling instead of failing.
        return kioskContext.getKioskManager().getIssueInfoById(issueId).subscribeOn(Schedulers.io()).onErrorComplete().blockingGet();
    }

    private static ViewPager pages(Activity reader) {
        return reader.findViewById(R.id.pager_presenter_pages);
    }

    /**
     * Searches the reader's fragment tree for the IssuePagerFragment, and returns null if there is
     * none yet.
     */
    private static IssuePagerFragment pager(PurplePresenterActivity reader) {
        for (androidx.fragment.app.Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            IssuePagerFragment found = find(fragment);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static IssuePagerFragment find(androidx.fragment.app.Fragment fragment) {
        if (fragment instanceof IssuePagerFragment) {
            return (IssuePagerFragment) fragment;
        }
        for (androidx.fragment.app.Fragment child : fragment.getChildFragmentManager().getFragments()) {
            IssuePagerFragment found = find(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same forced layout as in the other screen tests, but titles keep their on-screen order and
     * are not sorted.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView recycler = kiosk.get().findViewById(R.id.recycler_bookmarks);
        if (recycler != null) {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txt_bookmark_title)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * Up to 400 rounds of a 50 ms sleep plus 200 ms of main-looper time. On timeout it returns
     * without failing.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
