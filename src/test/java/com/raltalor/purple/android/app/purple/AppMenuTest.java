/*
 * Drives the app from SplashActivity into PurpleKioskActivity under Robolectric against a backend
 * started on its default port from a temporary data folder, which serves an app status file with a
 * share text and a kiosk with one issue. The drawer menu is built from a navigation file that
 * startKiosk writes into the app resources before it makes the menu manager read it again. items
 * and texts read the menu rows out of the recycler, and runUntil and slide advance the main
 * looper, since Robolectric runs no frames or timers by itself. The tests cover role filtering,
 * sharing, drawer toggling, a start link, the current-issue entry, https entries and the in-app
 * browser's load-error dialog.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.menu.AppMenuItemView;
import com.raltalor.purple.android.app.audio.DefaultBackgroundAudioService;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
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

/**
 * The drawer menu from the app's start: the splash leads to the kiosk activity, whose drawer shows the entries of the
 * navigation file in the app resources that the user's roles allow; a tap hands the entry's URL to the app's
 * action-URL handlers; the menu URLs open and close the drawer; the share URL sends the share text of the app config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    /**
     * Five entries: the share entry allows everyone, the close entry has no access rule, the
     * bookmarks entry needs ROLE_SUBSCRIBER and stays hidden for the test user, and the last two
     * target a modal resource page and an https page.
     */
    private static final String NAVIGATION = "<menu><navigation type=\"app_menu\">"
            + "<navigationNode targetURL=\"purple://app/share_app_or_issue\" access=\"permitAll\"><title locale=\"en\">Tell a friend</title></navigationNode>"
            + "<navigationNode targetURL=\"purple://app/menu/close\"><title locale=\"en\">Close</title></navigationNode>"
            + "<navigationNode targetURL=\"purple://app/bookmarks/open\" access=\"hasRole('ROLE_SUBSCRIBER')\"><title locale=\"en\">Subscriber bookmarks</title></navigationNode>"
            + "<navigationNode targetURL=\"purple://storefront/resource/dynamic/imprint.html?displayMode=modal\"><title locale=\"en\">Imprint</title></navigationNode>"
            + "<navigationNode targetURL=\"https://example.org/news?page=1\"><title locale=\"en\">News</title></navigationNode>"
            + "</navigation></menu>";

    /**
     * A fresh folder per test holds the backend data and the issue folder and is deleted after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // An empty settings object plus the share text that the share entry must send.
        Files.write(new File(data, "status/app.json").toPath(),
                "{\"settings\":{},\"environmentConfig\":{\"shareText\":\"Read Purple: https://example.org/app\"}}".getBytes());
        // One publication, daily, with one single-page issue, i1, which the current-issue test
        // looks up and installs.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' pubDate='2026-01-01T00:00:00Z' numberOfPages='1'><displayData displayName='January'/></issue>"
                + "</publication></kiosk>").getBytes());
        backend = new BackendStandIn(data);
        // The port is fixed, so the backend must be stopped after each test or the next test's
        // start would find it taken.
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the launcher until it opens the kiosk, puts the navigation file in place and opens the kiosk activity. */
    private PurpleKioskActivity startKiosk() throws Exception {
        return startKiosk(null);
    }

    /** As {@link #startKiosk()}, the kiosk started by the given link (as the splash forwards it). */
    private PurpleKioskActivity startKiosk(String link) throws Exception {
        // Each call builds a new splash, so calling startKiosk again acts as an app restart over
        // the state left on disk.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the kiosk only after its asynchronous start work, so the looper is
        // driven until an activity is queued.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent kiosk = shadowOf(splash).getNextStartedActivity();
        assertEquals(PurpleKioskActivity.class.getName(), kiosk.getComponent().getClassName());
        File resources = new File(RuntimeEnvironment.getApplication().getFilesDir(), "resources/default");
        // Waits for the app's own unpacked resources before navigation.xml is added next to them.
        runUntil(() -> new File(resources, "dynamic_config.json").isFile()); // the app's bundled resources are unpacked
        resources.mkdirs();
        Files.write(new File(resources, "navigation.xml").toPath(), NAVIGATION.getBytes());
        // the kiosk's start (its login state sets the user roles) has read the then absent file: the app's menu reads it again
        Object provider = field(field(RuntimeEnvironment.getApplication(), "injector"), "appMenuManagerProvider");
        ((AppMenuManager) ((javax.inject.Provider<?>) provider).get()).reset();
        // The link becomes the kiosk intent's data, which is how the splash hands on a start link.
        if (link != null) kiosk.setData(android.net.Uri.parse(link));
        PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class, kiosk).setup().get();
        // Menu rows are bound asynchronously; the method returns only once at least one row
        // exists.
        runUntil(() -> !texts(activity).isEmpty());
        return activity;
    }

    /**
     * Looks only at fields declared on the object's own class; a field declared only in a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * At most 400 rounds of 50 ms real sleep plus 200 ms of looper time, which is 20 s real and 80
     * s virtual; on timeout it returns silently, so callers fail on their own assertions.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Runs the drawer's slide animation: Robolectric draws no frames, which would advance it. */
    private static void slide(DrawerLayout drawer) {
        // 60 steps of 16 ms come to 960 ms of looper time, and each step is followed by
        // computeScroll, which moves the drawer's slide forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static List<AppMenuItemView> items(Activity activity) {
        // the menu fragment's view, the recycler, has the id of the layout's fragment tag
        RecyclerView recycler = activity.findViewById(R.id.fragment_app_menu);
        List<AppMenuItemView> items = new ArrayList<>();
        collect(recycler, items);
        return items;
    }

    /**
     * Depth-first walk; an AppMenuItemView is taken whole and not searched inside, and the list
     * follows the view tree's child order.
     */
    private static void collect(View view, List<AppMenuItemView> items) {
        if (view instanceof AppMenuItemView) {
            items.add((AppMenuItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /**
     * Index i here matches index i in items, which the tests use to pick the row to click by its
     * title.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (AppMenuItemView item : items(activity)) {
            texts.add(item.getText().toString());
        }
        return texts;
    }

    @Test
    public void menuListsTheAllowedEntriesAndATapOpensItsTarget() throws Exception {
        PurpleKioskActivity activity = startKiosk();
        List<String> texts = texts(activity);
        // The whole list is the failure message, so a missing title shows what the menu held
        // instead.
        assertTrue(texts.toString(), texts.contains("Tell a friend"));
        assertTrue(texts.toString(), texts.contains("Close"));
        // Settings is not in NAVIGATION, so the menu also shows entries that do not come from that
        // file.
        assertTrue(texts.toString(), texts.contains("Settings"));

        items(activity).get(texts.indexOf("Tell a friend")).performClick();
        // Draining the looper lets work posted by the click start the chooser.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must equal the share text written to
        // app.json.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Read Purple: https://example.org/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEntryWhoseRoleTheUserLacksIsHidden() throws Exception {
        PurpleKioskActivity activity = startKiosk();
        assertTrue(texts(activity).toString(), texts(activity).contains("Tell a friend"));
        // The test user has no subscriber role, so the entry with that access rule is filtered out
        // while the permitAll entry shows.
        assertFalse(texts(activity).toString(), texts(activity).contains("Subscriber bookmarks"));
    }

    @Test
    public void toggleUrlOpensAndClosesTheDrawer() throws Exception {
        PurpleKioskActivity activity = startKiosk();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The handler returns true at once; the drawer reaches its open state only after slide has
        // run the animation.
        assertTrue(activity.actionUrlManager.handleActionUrl("purple://app/menu/toggle"));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(activity.actionUrlManager.handleActionUrl("purple://app/menu/toggle"));
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aMenuLinkStartingTheAppOpensTheDrawer() throws Exception {
        // The link is handled when the kiosk activity is created, and the drawer counts as open
        // once the slide has run.
        PurpleKioskActivity activity = startKiosk("purple://app/menu/open");
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void theIssueLastOpenedInTheReaderIsTheMenusCurrentIssueItsEntryOpensItAndItsDeletionEndsThat() throws Exception {
        startKiosk();
        KioskLifecycleManager kioskContext = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        // The kiosk learns about i1 from the backend asynchronously, so the issue is polled until
        // the lookup finds it.
        runUntil(() -> kioskContext.getKioskManager().getIssueById("i1").blockingGet() != null);
        BaseIssue issue = kioskContext.getKioskManager().getIssueById("i1").blockingGet();
        // A one-page issue folder is written by hand: a pages list pointing at p1.stxml, a stage
        // with one scene, and a table of contents with one entry.
        File folder = tmp.newFolder("i1");
        String array = "<beans><bean id=\"%s\" class=\"PKArray\"><property name=\"data\"><array>%s</array></property></bean></beans>";
        Files.write(new File(folder, "pages.xml").toPath(), String.format(array, "pages",
                "<bean id=\"p1\" class=\"PKPage\"><property name=\"URL\" type=\"url\" value=\"p1.stxml\"/></bean>").getBytes());
        Files.write(new File(folder, "p1.stxml").toPath(), "<stage id='s' width='10' height='10'><scene id='a'/></stage>".getBytes());
        Files.write(new File(folder, "toc.xml").toPath(), String.format(array, "toc", "<bean class=\"PKTOCEntry\"/>").getBytes());
        // Set from the io thread and read on the test thread, so an AtomicBoolean carries the
        // completion.
        AtomicBoolean installed = new AtomicBoolean();
        kioskContext.getDownloadManager().migrateContent(issue, folder).subscribeOn(Schedulers.io()).subscribe(() -> installed.set(true));
        runUntil(installed::get);
        // Opening the reader on i1 makes it the session's issue; setup alone does not finish that,
        // hence the wait for the session keys below.
        Robolectric.buildActivity(PurplePresenterActivity.class, PurplePresenterActivity.createIntent(RuntimeEnvironment.getApplication(),
                Collections.singletonList("i1"), "i1", new android.os.Bundle(), TransitionType.FADE)).setup();
        runUntil(() -> kioskContext.getSession().getKeys().blockingGet().isPresent()); // the reader has opened the issue

        PurpleKioskActivity kiosk = startKiosk(); // the app's restart
        String currentIssue = kiosk.getString(R.string.app_menu_current_issue);
        runUntil(() -> texts(kiosk).contains(currentIssue));
        // The current-issue entry must come first in the menu.
        assertEquals(texts(kiosk).toString(), 0, texts(kiosk).indexOf(currentIssue));
        // Earlier starts left activities queued; clearing them makes the next started activity the
        // one opened by the click.
        shadowOf(kiosk).clearNextStartedActivities();
        items(kiosk).get(0).performClick();
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // The content id joins publication and issue ids: daily and i1 give daily/i1.
        assertEquals("daily/i1", reader.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));

        kioskContext.getKioskManager().deleteIssue(issue).subscribe(); // as from its cell
        // Deleting the issue clears the session keys, so the next start's menu must drop the
        // current-issue entry.
        runUntil(() -> !kioskContext.getSession().getKeys().blockingGet().isPresent());
        assertFalse(texts(startKiosk()).contains(currentIssue));
    }

    @Test
    public void anHttpsEntryOpensItsPageInTheInAppBrowser() throws Exception {
        PurpleKioskActivity kiosk = startKiosk();
        // An https entry opens the in-app browser with its URL unchanged, query included.
        items(kiosk).get(texts(kiosk).indexOf("News")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/news?page=1", intent.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void aWebEntryOpensTheInAppBrowserOnItsUrlAndALoadErrorShowsItsDialogWhoseOkGoesBack() throws Exception {
        // the browser's audio bridge binds the background audio service, which has no player here
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), DefaultBackgroundAudioService.class));
        PurpleKioskActivity kiosk = startKiosk();
        items(kiosk).get(texts(kiosk).indexOf("Imprint")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The storefront resource target becomes a resource-scheme URL with the same path and
        // query, and the entry's title is appended as the label parameter.
        String url = "resource://dynamic/imprint.html?displayMode=modal&label=Imprint";
        Intent intent = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());

        InAppBrowserActivity browser = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
        InAppBrowserFragment fragment = (InAppBrowserFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.container_web_fragment);
        ViewGroup container = fragment.requireView().findViewById(R.id.container_inapp_browser);
        // The web view is the first child of the fragment's browser container.
        WebView webView = (WebView) container.getChildAt(0);
        assertTrue(webView instanceof PurpleWebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // the page is served from the app resources
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "resources/default/imprint.html").toPath(), "<h1>Imprint</h1>".getBytes());
        // The page file is written before the request, and the client answers the request from the
        // resources folder.
        WebResourceResponse page = client.shouldInterceptRequest(webView, mainFrameRequest(url));
        assertEquals("<h1>Imprint</h1>", new String(page.getData().readAllBytes()));

        shadowOf(webView).pushEntryToHistory(url); // Robolectric's web view keeps no history of the pages it loads
        webView.loadUrl("https://example.org/missing"); // a link on the page, which answers 404
        shadowOf(webView).pushEntryToHistory("https://example.org/missing");
        // A 404 on a main-frame request makes the fragment show its load-failed dialog and load
        // about:blank, which the test then pushes into the history as a real web view would.
        client.onReceivedHttpError(webView, mainFrameRequest("https://example.org/missing"),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(LoadFailedDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("about:blank");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK: back to the page before
        shadowOf(Looper.getMainLooper()).idle();
        // With the history holding the imprint page, the missing page and the blank page, landing
        // on the imprint URL shows that OK goes back past both the blank page and the failed page.
        assertEquals(url, webView.getUrl());
    }

    /**
     * A minimal main-frame GET with no headers, which is all the client's interception and error
     * callbacks are given here.
     */
    private static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
