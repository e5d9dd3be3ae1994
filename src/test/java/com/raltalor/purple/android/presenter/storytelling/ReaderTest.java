/*
 * Drives the reader through the whole app under Robolectric. The splash starts the kiosk, which
 * syncs two free issues from a BackendStandIn. install writes a package folder (stage files,
 * pages.xml, toc.xml, an image and an HTML file) and migrates it through the download manager.
 * openContent or an action URL then makes the kiosk start the presenter activity, which the test
 * builds from that intent. The helpers find the resumed page fragment among IssuePagerFragment's
 * children, look up widgets in its view tree by model identifier, tap them, and read scene ids
 * from the engine's root stage. runUntil interleaves real sleeps with main-looper time.
 */
package com.raltalor.purple.android.presenter.storytelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.raltalor.purple.android.app.purple.tracking.PurpleTrackingManagerTest.pinpointEvents;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.commons.view.webview.StorefrontJavaScriptInterface;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.DialErrorDialogFragment;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.backend.BackendStandIn;
import com.raltalor.purple.android.presenter.storytelling.toc.TocPopupWindow;
import com.raltalor.purple.storytellingengine.android.util.NullChecks;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.image.StorytellingImageView;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupView;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleView;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.text.StorytellingTextView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader from the app's start: the kiosk syncs an issue from the backend stand-in, the issue's package is installed
 * through the app's content manager, and the kiosk opens it in the reader, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Filled with one PAGE bean per page, in page order.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>%s</array></property></bean></beans>";
    /**
     * The explicit %1$s and the plain %s both take the first argument, because ordinary indices
     * ignore explicit ones, and %d takes the second: String.format(PAGE, "cover", 0) gives a bean
     * whose id and alias are cover, with pageIndex 0 and file cover.stxml.
     */
    private static final String PAGE = "<bean id=\"%1$s\" class=\"PKPage\"><property name=\"alias\" value=\"%s\"/><property name=\"pageIndex\" type=\"integer\" value=\"%d\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"%1$s.stxml\"/></bean>";
    /**
     * The toc array is filled with one TOC_ENTRY per page.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>%s</array></property></bean></beans>";
    /**
     * Titled Entry plus the page alias, and referring to that page's bean, so the entry for the
     * page second reads Entry second.
     */
    private static final String TOC_ENTRY = "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Entry %1$s\"/><property name=\"page\" ref=\"%1$s\"/></bean>";
    /**
     * A text frame showing the given text and an image named a.png, which install writes into
     * every issue folder.
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>%s</p>]]></text></textFrame>"
            + "<image id='image1' imageURL='a.png' x='520' y='0' width='400' height='300'/></scene><switchTransition/></stage>";
    /** Page two: its text, a popup, and areas whose taps toggle the popup, jump back and leave the engine. */
    private static final String STAGE_TWO = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>Page two</p>]]></text></textFrame>"
            + "<rect id='toggle' x='0' y='300' width='100' height='100'><activate><togglePopup popupID='pop'/></activate></rect>"
            + "<rect id='back' x='100' y='300' width='100' height='100'><activate><jumpToPage pageID='cover'/></activate></rect>"
            + "<rect id='info' x='200' y='300' width='100' height='100'><activate><openActionUrl URL='purple://app/info/open'/></activate></rect>"
            + "<rect id='web' x='300' y='300' width='100' height='100'><activate><openWebUrl URL='http://localhost:8089/web.html'/></activate></rect>"
            + "<rect id='file' x='400' y='300' width='100' height='100'><activate><openFile URL='doc.html'/></activate></rect>"
            + "<rect id='dial' x='500' y='300' width='100' height='100'><activate><openActionUrl URL='tel:+4930123'/></activate></rect>"
            + "<popup id='pop'><textFrame id='text2' x='0' y='500' width='500' height='100'><text><![CDATA[<p>Popup</p>]]></text></textFrame></popup>"
            + "</scene><switchTransition/></stage>";

    /** A stage of three scenes: crossFade, fadeThroughColor and parallax between them; areas jump on and back without a stageID. */
    private static final String SCENES = "<stage id='stage' width='1000' height='800' version='1.3.0'>"
            + "<scene id='s1'><rect id='next' x='0' y='0' width='100' height='100'><activate><jumpToNextScene/></activate></rect></scene>"
            + "<scene id='s2'><rect id='back' x='0' y='0' width='100' height='100'><activate><jumpToPreviousScene/></activate></rect></scene>"
            + "<scene id='s3'><rect id='target' x='0' y='0' width='100' height='100'/></scene>"
            + "<crossFadeTransition duration='0.2'/><fadeThroughColorTransition color='#000000' fadeOutTime='0.1' fadeInTime='0.1'/>"
            + "<parallaxTransition duration='0.2'/></stage>";

    /** A page of links (openActionUrl areas): to the other pages, the TOC, sharing, a bookmark and the other issue of the reader. */
    private static final String LINKS = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>Links</p>]]></text></textFrame>"
            + link("byAlias", "purple://content/page/alias/third/open") + link("byIndex", "purple://content/page/index/2/open")
            + link("byId", "purple://content/page/second/open") + link("pkAlias", "pkapp:navigate/alias/third") + link("pkIndex", "pkapp:navigate/index/1")
            + link("toc", "pkapp:action/openTOC") + link("share", "purple://content/page/alias/third/share") + link("bookmark", "purple://content/bookmark/add")
            + link("next", "purple://presenter/issue/next") + link("previous", "purple://presenter/issue/previous") + link("toI2", "purple://presenter/issue/i2")
            + "</scene><switchTransition/></stage>";

    /** A long text whose scrolling output is the scene's animation time, and a rectangle fading in over that time. */
    private static final String SCROLLED = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1' duration='4'>"
            + "<signalInput outputRef='drift' property='currentAnimationTime' formula='{{contentOffsetRel}} * {{duration}}'/>"
            + "<textFrame id='long' x='0' y='0' width='500' height='300' scrollingDirection='y'><textScrollingOutput id='drift'/>"
            + "<text><![CDATA[" + "<p>Lorem ipsum dolor sit amet.</p>".repeat(100) + "]]></text></textFrame>"
            + "<rect id='fading' x='600' y='0' width='100' height='100'><event type='enter'><keyFrameAnimation duration='4'>"
            + "<keyFrame keyTime='0'><alpha value='0.05'/></keyFrame><keyFrame keyTime='1'><alpha value='0.95'/></keyFrame></keyFrameAnimation></event></rect>"
            + "</scene><switchTransition/></stage>";

    /**
     * Every link area has the same position and size; tap finds areas by id and clicks them
     * directly, so the overlap does not matter.
     */
    private static String link(String id, String url) {
        return "<rect id='" + id + "' x='0' y='300' width='100' height='100'><activate><openActionUrl URL='" + url + "'/></activate></rect>";
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    /**
     * Kept so that tests can recreate the reader they opened.
     */
    private ActivityController<PurplePresenterActivity> readerController;

    /**
     * Null at the start of each test, since JUnit makes a new instance per test. The first install
     * sets this field and kioskContext, and later installs in the same test reuse them.
     */
    private Activity kiosk;

    private KioskLifecycleManager kioskContext;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // The share template: the tests expect it to be filled with the app id, the issue id and
        // the page alias, so the link for page second of i1 ends in those three.
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{\"pageShareUrlTemplate\":\"https://share.test/{{APP_ID}}/{{ISSUE_ID}}/{{PAGE_ALIAS_OR_ID}}\"}}".getBytes());
        // Two free issues: i1 with two pages and i2 with one. Their bundle URLs name packages the
        // backend has only where a test writes them; the other tests install from a local folder
        // instead.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1' index='0'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' paid='false' numberOfPages='2' version='1' pubDate='2020-01-01T00:00:00Z'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b-i1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='2'/></issue>"
                + "<issue issueId='i2' alias='feb' paid='false' numberOfPages='1' version='1' pubDate='2020-02-01T00:00:00Z'><displayData displayName='February'/>"
                + "<contentBundle contentBundleId='b-i2' url='http://localhost:8089/i2.pkar' version='1' numberOfPages='1'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PurplePresenterActivity openIssue(String issueId, String... pages) throws Exception {
        return openIssueByLink(null, issueId, pages);
    }

    /** Starts the app, installs the issue with the given stage files (page alias, content) and opens it from the kiosk (by the link, if any). */
    private PurplePresenterActivity openIssueByLink(String link, String issueId, String... pages) throws Exception {
        install(issueId, pages);
        // With no link the kiosk is asked directly to open the issue; either way the call must
        // report true.
        assertTrue(link == null ? kioskContext.openContent(issueId, null, TransitionType.FADE) : kioskContext.getActionUrlManager().handleActionUrl(link));
        return openReader();
    }

    /** The reader the kiosk starts (after the app's access check). */
    private PurplePresenterActivity openReader() throws Exception {
        // Waits until the kiosk has started an activity; getNextStartedActivity then takes that
        // intent off the queue.
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // setup takes the reader through create, start and resume, so its pager and pages exist
        // when it is returned.
        readerController = Robolectric.buildActivity(PurplePresenterActivity.class, reader).setup();
        return readerController.get();
    }

    /** Starts the app (once) and installs the issue with the given stage files (page alias, content) through the app's content manager. */
    private void install(String issueId, String... pages) throws Exception {
        if (kiosk == null) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            kioskContext = ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        }
        // The issue is known once the kiosk's catalog sync against the backend has listed it.
        runUntil(() -> issue(kioskContext, issueId) != null);
        BaseIssue issue = issue(kioskContext, issueId);

        // TemporaryFolder.newFolder fails when the folder already exists, so each issue can be
        // installed only once per test.
        File folder = tmp.newFolder(issueId);
        StringBuilder index = new StringBuilder();
        StringBuilder toc = new StringBuilder();
        // pages holds (alias, stage) pairs: for cover and second, cover gets pageIndex 0 and
        // second gets 1, and their TOC entries follow in the same order.
        for (int i = 0; i < pages.length; i += 2) {
            index.append(String.format(PAGE, pages[i], i / 2));
            toc.append(String.format(TOC_ENTRY, pages[i]));
            Files.write(new File(folder, pages[i] + ".stxml").toPath(), pages[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // The image that STAGE names; the first test expects its drawable's intrinsic width to be
        // 1.
        Files.write(new File(folder, "a.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        Files.write(new File(folder, "doc.html").toPath(), "<p>A file of the issue</p>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "pages.xml").toPath(), String.format(PAGES, index).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "toc.xml").toPath(), String.format(TOC, toc).getBytes(StandardCharsets.UTF_8));
        AtomicReference<Object> installed = new AtomicReference<>();
        // installed ends as true on success or as the error on failure, and the assertion below
        // then shows that error.
        kioskContext.getDownloadManager().migrateContent(issue, folder).subscribeOn(Schedulers.io())
                .subscribe(() -> installed.set(true), installed::set);
        runUntil(() -> installed.get() != null); // the content manager's storage comes through the main thread
        assertEquals(true, installed.get());
    }

    @Test
    public void anInstalledIssueOpensAtPageOneAndPagesOnAndJumpsBack() throws Exception {
        PurplePresenterActivity reader = openIssueAtPageTwo();

        tap(reader, "back"); // <jumpToPage pageID='cover'>
        runUntil(() -> shownText(reader).contains("Page one"));
        // Item 0 of the page pager is the cover page.
        assertEquals(0, ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
        StorytellingImageView image = (StorytellingImageView) find(pageView(reader), StorytellingImageView.class);
        // The drawable arrives after the page is shown, so the test waits for it.
        runUntil(() -> image.getImageDrawable() != null);
        assertEquals(1, image.getImageDrawable().getIntrinsicWidth()); // the page's image, read from the package
    }

    @Test
    public void aScrolledTextFrameMovesItsSceneAndBothComeBackWhereTheReaderLeftThem() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", SCROLLED);
        runUntil(() -> find(pageView(reader), StorytellingTextView.class) != null);
        StorytellingTextView text = (StorytellingTextView) find(pageView(reader), StorytellingTextView.class);
        // The frame is 300 high in the stage; waiting for its content to exceed 600 makes sure the
        // text has been laid out long enough to scroll.
        runUntil(() -> text.getChildAt(0).getHeight() > 600);
        // Scrolls half the scrollable range. The scrolling output then reads 0.5, and the signal
        // sets the scene's time to 0.5 × 4 = 2 s, halfway through the key frames, so the
        // rectangle's alpha is 0.05 + 0.5 × 0.9 = 0.5.
        text.scrollTo(0, (text.getChildAt(0).getHeight() - text.getHeight()) / 2);
        int scrolled = text.getScrollY();
        assertEquals(0.5f, pageView(reader).findViewWithTag("fading").getAlpha(), 0.01f);

        readerController.recreate(); // the page saves its engine's state, and its new engine starts from it
        PurplePresenterActivity again = readerController.get();
        // The new page holds a new text view; waiting for it to differ from the old one and to
        // have scrolled keeps the check off the old engine's view.
        runUntil(() -> find(pageView(again), StorytellingTextView.class) != text
                && ((StorytellingTextView) find(pageView(again), StorytellingTextView.class)).getScrollY() > 0);
        assertEquals(scrolled, ((StorytellingTextView) find(pageView(again), StorytellingTextView.class)).getScrollY());
        assertEquals(0.5f, pageView(again).findViewWithTag("fading").getAlpha(), 0.01f);
    }

    @Test
    public void aRecreatedReaderShowsTheSceneItLeft() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "scenes", SCENES);
        runUntil(() -> find(pageView(reader), RectangleView.class, "next") != null);
        tap(reader, "next");
        runUntil(() -> "s2".equals(currentScene(reader)));

        // Recreating the activity must bring back scene s2, not the stage's first scene.
        readerController.recreate();
        PurplePresenterActivity again = readerController.get();
        runUntil(() -> find(pageView(again), RectangleView.class, "back") != null);
        assertEquals("s2", currentScene(again));
    }

    @Test
    public void thePopupOfAPageToggles() throws Exception {
        PurplePresenterActivity reader = openIssueAtPageTwo();
        // The popup exists from the start but stays hidden until it is toggled.
        View popup = find(pageView(reader), PopupView.class);
        assertFalse(popup.isShown());

        tap(reader, "toggle");
        runUntil(popup::isShown);
        assertTrue(popup.isShown());
        tap(reader, "toggle");
        runUntil(() -> !popup.isShown());
        assertFalse(popup.isShown());
    }

    @Test
    public void aTocEntryJumpsToItsPage() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", String.format(STAGE, "Page one"), "second", STAGE_TWO);
        runUntil(() -> shownText(reader).contains("Page one"));

        // Runs the toolbar's TOC action as a tap on the menu item would.
        assertTrue(((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_presenter_toc, 0));
        TocPopupWindow toc = pager(reader).getTocPopupWindow();
        assertTrue(toc.isShowing());
        RecyclerView entries = toc.getContentView().findViewById(R.id.list_toc);
        // Two entries, one per page, in page order.
        runUntil(() -> entries.getChildCount() == 2);
        assertEquals("Entry second", ((TextView) entries.getChildAt(1)).getText().toString());
        entries.getChildAt(1).performClick();

        runUntil(() -> shownText(reader).contains("Page two"));
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
        assertFalse(toc.isShowing());
    }

    @Test
    public void recreatingTheReaderKeepsThePage() throws Exception {
        openIssueAtPageTwo();

        // recreate returns the same controller, whose get is now the new activity.
        PurplePresenterActivity recreated = readerController.recreate().get();
        runUntil(() -> shownText(recreated).contains("Page two"));
        assertTrue(shownText(recreated).toString(), shownText(recreated).contains("Page two"));
        assertEquals(1, ((ViewPager) recreated.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
    }

    @Test
    public void sharingAPageSendsItsLink() throws Exception {
        PurplePresenterActivity reader = openIssueAtPageTwo();

        assertTrue(((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_presenter_share, 0));
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog choosePage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, choosePage.getListView().getCheckedItemPosition()); // the page shown
        // Choosing item 1 starts a chooser whose wrapped intent carries that page's link as its
        // text.
        shadowOf(choosePage.getListView()).performItemClick(1);

        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.test/purple/i1/second", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksOfAPageReachTheActionUrlsAndTheInAppBrowser() throws Exception {
        PurplePresenterActivity reader = openIssueAtPageTwo();

        tap(reader, "info"); // <openActionUrl URL='purple://app/info/open'>
        // The info action starts its activity from the application context, so its intent is read
        // from the application's shadow; the web link's intent is read from the reader's.
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());

        tap(reader, "web"); // <openWebUrl URL='http://localhost:8089/web.html'>
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getExtras().toString(), browser.getExtras().toString().contains("http://localhost:8089/web.html"));

        tap(reader, "file"); // <openFile URL='doc.html'>: the issue's file, from where the package is installed
        // The file link starts its activity later than the web link does, so the test waits for
        // it.
        runUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent file = shadowOf(reader).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), file.getComponent().getClassName());
        // The browser gets a file: URL ending in doc.html under the folder the package was
        // installed to.
        assertTrue(file.getExtras().toString(), file.getExtras().toString().matches(".*file:/.*/doc\\.html.*"));

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves, such as the dial intent here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can dial
        tap(reader, "dial"); // <openActionUrl URL='tel:+4930123'>: the kiosk, started for it, shows the dial error
        PurpleKioskActivity started = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        runUntil(() -> find(started.getSupportFragmentManager().getFragments(), DialErrorDialogFragment.class) != null);
        assertTrue(((DialErrorDialogFragment) find(started.getSupportFragmentManager().getFragments(), DialErrorDialogFragment.class)).getDialog().isShowing());
    }

    @Test
    public void aLinkToAnElementOpensItsPageAtItsScene() throws Exception {
        // The fragment #target names the rectangle in scene s3 of the page scenes, which is page
        // 1, so the reader must open that page at that scene.
        PurplePresenterActivity reader = openIssueByLink("purple://kiosk/issue/i1/open#target", "i1", "cover", String.format(STAGE, "Page one"), "scenes", SCENES);
        runUntil(() -> "s3".equals(currentScene(reader)));
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
        assertEquals("s3", currentScene(reader));
    }

    @Test
    public void aPagesLinksShowThePageTheyNameByAliasIndexOrId() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", LINKS, "second", String.format(STAGE, "Page two"), "third", String.format(STAGE, "Page three"));
        runUntil(() -> shownText(reader).contains("Links"));
        ViewPager pages = reader.findViewById(R.id.pager_presenter_pages);
        // The expected page for each link: alias third is page 2, index 2 is page 2, id second is
        // page 1, and the pkapp alias third and index 1 give 2 and 1, so both index forms count
        // from zero.
        String[][] links = {{"byAlias", "2"}, {"byIndex", "2"}, {"byId", "1"}, {"pkAlias", "2"}, {"pkIndex", "1"}};
        for (String[] link : links) {
            // Each link starts from the links page, reached without animation, so one jump does
            // not carry into the next.
            pages.setCurrentItem(0, false);
            runUntil(() -> find(pageView(reader), RectangleView.class, link[0]) != null);
            tap(reader, link[0]);
            // The link id is the failure message, naming the link whose jump went wrong.
            assertEquals(link[0], Integer.parseInt(link[1]), pages.getCurrentItem());
        }
        // the neighbour pages the last jump loads are ready before the next test starts
        runUntil(() -> pager(reader).getChildFragmentManager().getFragments().stream()
                .allMatch(page -> ((StorytellingFragment) page).getEngine() != null && ((StorytellingFragment) page).getEngine().isReady()));
    }

    @Test
    public void aPagesLinksOpenTheTocShareAPageAndBookmarkThePageShownOnce() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", LINKS, "second", LINKS, "third", LINKS); // no image: the bookmark's thumbnail draws the pages
        runUntil(() -> find(pageView(reader), RectangleView.class, "toc") != null);

        tap(reader, "toc"); // pkapp:action/openTOC
        assertTrue(pager(reader).getTocPopupWindow() != null && pager(reader).getTocPopupWindow().isShowing());
        // Dismissed so that it does not stay over the page during the taps below.
        pager(reader).getTocPopupWindow().dismiss();

        tap(reader, "share"); // the page "third", not the one shown
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://share.test/purple/i1/third", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Bookmarks are counted per content id, through the first page of the issue store read on
        // the io scheduler.
        String contentId = pager(reader).issuePagerConfiguration.getContentId();
        java.util.function.IntSupplier bookmarks = () -> reader.getIssueStore().getIssuesPage(contentId, 0).subscribeOn(Schedulers.io()).blockingFirst().size();
        tap(reader, "bookmark");
        runUntil(() -> bookmarks.getAsInt() == 1);
        AtomicInteger running = new AtomicInteger(); // the work the link starts on RxJava's schedulers: its bookmark action
        // From here every piece of work scheduled on RxJava's schedulers counts up when it is
        // scheduled and down after it has run; work that throws stays counted, and the wait below
        // then runs to its limit.
        RxJavaPlugins.setScheduleHandler(work -> {
            running.incrementAndGet();
            return () -> {
                work.run();
                running.decrementAndGet();
            };
        });
        tap(reader, "bookmark"); // the page has its bookmark: none is added
        // Cleared right after the tap, so only work that the second tap started is counted.
        RxJavaPlugins.setScheduleHandler(null);
        // Once all counted work has run, the count below reflects the second tap.
        runUntil(() -> running.get() == 0);
        assertEquals(1, bookmarks.getAsInt());
    }

    @Test
    public void theLinksOfAReaderOfTwoIssuesMoveBetweenThem() throws Exception {
        // i2 is installed first, so this call starts the app and i1's install reuses it.
        install("i2", "cover", LINKS);
        install("i1", "cover", LINKS);
        // Both issues go to one reader with i1 first, so the issue pager starts at item 0.
        assertTrue(kioskContext.openContent(java.util.Arrays.asList("i1", "i2"), "i1", null, TransitionType.FADE));
        PurplePresenterActivity reader = openReader();
        runUntil(() -> reader.findViewById(R.id.pager_presenter_issues) != null && find(pageView(reader), RectangleView.class, "next") != null);
        ViewPager issues = reader.findViewById(R.id.pager_presenter_issues);
        assertEquals(0, issues.getCurrentItem());

        // next moves to i2 (item 1), previous goes back to i1 (item 0), and toI2 goes straight to
        // i2 (item 1); each step first waits for its link on the page now shown.
        for (String[] link : new String[][] {{"next", "1"}, {"previous", "0"}, {"toI2", "1"}}) {
            runUntil(() -> pageView(reader) != null && find(pageView(reader), RectangleView.class, link[0]) != null);
            tap(reader, link[0]);
            assertEquals(link[0], Integer.parseInt(link[1]), issues.getCurrentItem());
        }
    }

    @Test
    public void theReaderClosesWhenItsIssueIsDeletedOrUnknown() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", String.format(STAGE, "Page one"));
        runUntil(() -> shownText(reader).contains("Page one"));
        assertFalse(reader.isFinishing());
        kioskContext.getKioskManager().deleteIssue(issue(kioskContext, "i1"), false).subscribe(); // as the auto-cleanup and a logout delete
        // The reader finishes itself once its issue is deleted.
        runUntil(reader::isFinishing);
        assertTrue(reader.isFinishing());

        // pub1/none is not in the catalog, yet the kiosk still starts a reader, which then
        // finishes.
        assertTrue(kioskContext.openContent(java.util.Collections.singletonList("pub1/none"), "pub1/none", null, TransitionType.FADE));
        PurplePresenterActivity unknown = openReader();
        runUntil(unknown::isFinishing);
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void thePageShownAndTheTocOpenedAreTrackedAsViews() throws Exception {
        // A resources archive holding a tracking configuration: a shown page maps to an event
        // named page carrying the page id, and the TOC view maps to one named toc carrying the
        // content id.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(new File(backend.getDataDir(), "res.zip").toPath()))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("default/tracking_config.json"));
            zip.write(("{\"pinpoint\":{\"views\":{\"PRESENTER_PAGE\":{\"templates\":{\"name\":\"page\"},\"parameters\":{\"page\":\"{{PAGE_ID}}\"}},"
                    + "\"PRESENTER_CONTENT_TOC\":{\"templates\":{\"name\":\"toc\"},\"parameters\":{\"content\":\"{{CONTENT_ID}}\"}}}}}").getBytes(StandardCharsets.UTF_8));
        }
        // Written before openIssue, which starts the app; it points the status at res.zip and no
        // longer sets a share template.
        Files.write(new File(backend.getDataDir(), "status/app.json").toPath(),
                "{\"resourcesLastModified\":5,\"resourcesUrl\":\"http://localhost:8089/res.zip\",\"settings\":{}}".getBytes(StandardCharsets.UTF_8));
        PurplePresenterActivity reader = openIssue("i1", "cover", String.format(STAGE, "Page one"));
        runUntil(() -> shownText(reader).contains("Page one"));
        assertTrue(((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_presenter_toc, 0));

        // The TOC is opened after the page shows, so its event is the one to wait for.
        runUntil(() -> pinpointEvents().contains("\"event_type\":\"toc\""));
        assertTrue(pinpointEvents(), pinpointEvents().contains("\"event_type\":\"page\"") && pinpointEvents().contains("\"page\":\"cover\""));
        // The content id is publication and issue, pub1/i1, with the slash escaped in the events'
        // JSON.
        assertTrue(pinpointEvents(), pinpointEvents().contains("\"event_type\":\"toc\"") && pinpointEvents().contains("\"content\":\"pub1\\/i1\""));
    }

    @Test
    public void goingBackAcrossACrossFadeShowsThePreviousScene() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "scenes", SCENES);
        runUntil(() -> "s1".equals(currentScene(reader)) && find(pageView(reader), RectangleView.class, "next") != null);

        tap(reader, "next"); // <jumpToNextScene/>: the stage holding the area
        // The jump is complete once s2 is current and the next area of s1 is gone from the page.
        runUntil(() -> "s2".equals(currentScene(reader)) && find(pageView(reader), RectangleView.class, "next") == null);
        assertEquals("s2", currentScene(reader));
        tap(reader, "back"); // <jumpToPreviousScene/>
        runUntil(() -> "s1".equals(currentScene(reader)) && find(pageView(reader), RectangleView.class, "back") == null);
        // One more second lets any remaining transition work run before s1 is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("s1", currentScene(reader));
        View next = find(pageView(reader), RectangleView.class, "next");
        assertNotNull(next);
        // The next area must be visible again, not left faded out.
        assertTrue(next.isShown());
    }

    @Test
    public void aSceneChangeWithoutATransitionLeavesOnlyTheNewScene() throws Exception {
        // This stage has no transition element.
        PurplePresenterActivity reader = openIssue("i1", "cover", "<stage id='stage' width='1000' height='800' version='1.3.0'>"
                + "<scene id='s1'><rect id='next' x='0' y='0' width='100' height='100'><activate><jumpToNextScene/></activate></rect></scene>"
                + "<scene id='s2'/></stage>");
        runUntil(() -> find(pageView(reader), RectangleView.class, "next") != null);
        tap(reader, "next");
        runUntil(() -> "s2".equals(currentScene(reader)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("s2", currentScene(reader));
        // Without a transition, the area of s1 is removed from the page.
        assertNull(find(pageView(reader), RectangleView.class, "next"));
    }

    @Test
    public void aSceneJumpWithoutStageMovesTheStageHoldingTheArea() throws Exception {
        // The area sits in an inner stage within scene s1, and its jumpToScene names no stage.
        PurplePresenterActivity reader = openIssue("i1", "cover", "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='s1'>"
                + "<stage id='inner' x='0' y='0' width='500' height='400'><scene id='a'><rect id='jump' x='0' y='0' width='100' height='100'>"
                + "<activate><jumpToScene sceneID='b'/></activate></rect></scene><scene id='b'/><switchTransition/></stage>"
                + "</scene><scene id='s2'/><switchTransition/></stage>");
        runUntil(() -> currentScene(reader) != null && find(pageView(reader), RectangleView.class, "jump") != null);

        tap(reader, "jump");
        runUntil(() -> find(pageView(reader), RectangleView.class, "jump") == null);
        // The inner stage moved to b while the page's root stage stayed on s1.
        assertEquals("b", innerStage(reader).getCurrentScene().getIdentifier());
        assertEquals("s1", currentScene(reader));
    }

    @Test
    public void aPageThatDoesNotParseShowsTheErrorView() throws Exception {
        // The stage stops in the middle of a tag, so it cannot be parsed.
        PurplePresenterActivity reader = openIssue("i2", "cover", "<stage id='stage'><scene");
        runUntil(() -> reader.findViewById(R.id.txt_title) != null && reader.findViewById(R.id.txt_title).isShown());
        TextView title = reader.findViewById(R.id.txt_title);
        assertNotNull(title);
        assertTrue(title.isShown());
        assertEquals(reader.getString(R.string.presenter_error_general_title), title.getText().toString());
    }

    @Test
    public void aStorefrontPageListsTheIssuesAndStartsADownload() throws Exception {
        // i2's package is served by the backend for this test, so startDownload can fetch it.
        Files.write(new File(backend.getDataDir(), "i2.pkar").toPath(),
                PurpleIssueContentManagerTest.xar("pages.xml", "<beans/>", "toc.xml", "<beans/>", "cover.stxml", "<stage/>"));
        // Local kiosk and kioskContext variables hide the fields, because this test starts the app
        // without install.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        KioskLifecycleManager kioskContext = ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        runUntil(() -> issue(kioskContext, "i2") != null);
        List<String> scripts = new CopyOnWriteArrayList<>();
        // A WebView whose evaluateJavascript records each script instead of running it, so the
        // test can read what the storefront sends to the page.
        StorefrontJavaScriptInterface storefront = new StorefrontJavaScriptInterface(new WebView(kiosk) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        }, kioskContext);

        // Lists pub1's issues for callback c1; the listing script is checked further down.
        storefront.getIssues("pub1", "c1");
        // Turns on the issue-state notifications that the INSTALLED check below waits for.
        storefront.hasIssueStateListeners(true);
        storefront.startDownload("i2");
        runUntil(() -> scripts.stream().anyMatch(s -> s.startsWith("window.purple.storefront._notifyIssueStateChanged(")
                && s.contains("\"i2\"") && s.contains("\"INSTALLED\"")));
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("window.purple.storefront._notifyIssueStateChanged(")
                && s.contains("\"i2\"") && s.contains("\"INSTALLED\"")));
        // Empty when no listing script came, and then the check below fails.
        String issues = scripts.stream().filter(s -> s.startsWith("window.purple.storefront._onIssuesLoaded('c1', [")).findFirst().orElse("");
        assertTrue(scripts.toString(), issues.contains("\"i1\"") && issues.contains("\"i2\""));
        storefront.getIssueById("nope", "c3"); // not in the catalog: the page's callback gets null
        runUntil(() -> scripts.contains("window.purple._callCallbackFunction('c3', null);"));
        assertTrue(scripts.toString(), scripts.contains("window.purple._callCallbackFunction('c3', null);"));

        storefront.deleteIssue("i2", "c2"); // the other tests install i2 themselves
        runUntil(() -> scripts.stream().anyMatch(s -> s.startsWith("window.purple.storefront._onIssueDeleted('c2'") && s.contains("\"AVAILABLE\"")));
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("window.purple.storefront._onIssueDeleted('c2'") && s.contains("\"AVAILABLE\"")));
    }

    /** Opens the issue of two pages and pages on to page two. */
    private PurplePresenterActivity openIssueAtPageTwo() throws Exception {
        PurplePresenterActivity reader = openIssue("i1", "cover", String.format(STAGE, "Page one"), "second", STAGE_TWO);
        runUntil(() -> shownText(reader).contains("Page one"));
        assertTrue(shownText(reader).toString(), shownText(reader).contains("Page one"));
        ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).setCurrentItem(1, false);
        // Also waits for a RectangleView, so that page two's areas exist before any tap.
        runUntil(() -> shownText(reader).contains("Page two") && find(pageView(reader), RectangleView.class) != null);
        assertTrue(shownText(reader).toString(), shownText(reader).contains("Page two"));
        return reader;
    }

    private static IssuePagerFragment pager(Activity activity) {
        // Searches resumed fragments depth first; null before the pager exists.
        return (IssuePagerFragment) find(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments(), IssuePagerFragment.class);
    }

    /** The scene the stage of the page now shown shows. */
    private static String currentScene(Activity activity) {
        StageController stage = stage(activity);
        // Null while there is no pager, no resumed page with an engine, or no current scene.
        return stage != null && stage.getCurrentScene() != null ? stage.getCurrentScene().getIdentifier() : null;
    }

    private static StageController stage(Activity activity) {
        // The first resumed page that has an engine counts as the page shown.
        for (Fragment page : pager(activity) == null ? new ArrayList<Fragment>() : pager(activity).getChildFragmentManager().getFragments()) {
            if (page.isResumed() && ((StorytellingFragment) page).getEngine() != null) {
                return ((StorytellingFragment) page).getEngine().getRootStage();
            }
        }
        return null;
    }

    private static StageController innerStage(Activity activity) {
        // The first child stage of root scene s1; throws NullPointerException while no stage is
        // shown.
        return NullChecks.getChildStages(stage(activity).getSceneControllers().get("s1")).get(0);
    }

    /** The view of the page fragment now shown. */
    private static View pageView(Activity activity) {
        for (Fragment page : pager(activity) == null ? new ArrayList<Fragment>() : pager(activity).getChildFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    /** Taps the widget with the given id on the page now shown. */
    private static void tap(Activity activity, String widgetId) throws Exception {
        // performClick runs the area's click handling directly, wherever the area sits. idle then
        // runs only what is already due on the main looper and does not move its clock.
        View widget = find(pageView(activity), RectangleView.class, widgetId);
        assertNotNull(widgetId, widget);
        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, Class<?> type) {
        return find(view, type, null);
    }

    private static View find(View view, Class<?> type, String widgetId) {
        // With an id, a view of the type is cast to WidgetView and its model's identifier is
        // compared; the first match in a depth-first walk wins.
        if (type.isInstance(view) && (widgetId == null || widgetId.equals(((WidgetView<?, ?>) view).getModel().getIdentifier()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, widgetId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static BaseIssue issue(KioskLifecycleManager kioskContext, String issueId) {
        // onErrorComplete turns a failed lookup into an empty result, so blockingGet returns null
        // for an issue that is not known.
        return kioskContext.getKioskManager().getIssueInfoById(issueId).subscribeOn(Schedulers.io()).onErrorComplete().blockingGet();
    }

    /** The texts of the page fragment now shown. */
    private static List<String> shownText(Activity activity) {
        List<String> texts = new ArrayList<>();
        ViewPager pages = activity.findViewById(R.id.pager_presenter_pages);
        // No pager view yet means no texts; once the view exists, the IssuePagerFragment is taken
        // as found.
        if (pages != null) {
            for (Fragment page : ((IssuePagerFragment) find(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments(),
                    IssuePagerFragment.class)).getChildFragmentManager().getFragments()) {
                if (page.isResumed() && page.getView() != null) {
                    collect(page.getView(), texts);
                }
            }
        }
        return texts;
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            // A fragment of the type that is not resumed does not count, but its children are
            // still searched.
            Fragment found = type.isInstance(fragment) && fragment.isResumed() ? fragment : find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A StorytellingTextView contributes its whole text and is not searched further, so its
        // inner views do not add the text twice.
        if (view instanceof StorytellingTextView) {
            texts.add(((StorytellingTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Up to 400 rounds of 50 ms sleep and 200 ms of main-looper time; it stops early once done
        // is true, and otherwise returns without failing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
