/*
 * Runs the kiosk app end to end under Robolectric against a local HTTP backend that serves the
 * files of a temporary data folder. Each test starts at the splash screen and waits for the kiosk
 * grid. It then taps issue cells, dialog buttons and action links, and checks the installed files,
 * the cell's labels and ribbons, the shown fragments and the started activities. Some tests
 * rewrite the catalog or status files in that folder, relying on the backend to serve each file's
 * current content. Asynchronous work is awaited with runUntil, blocking content-manager calls go
 * through offMain, and cells and fragments are found by title text and by class.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.raltalor.purple.android.app.purple.tracking.PurpleTrackingManagerTest.pinpointEvents;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.purple.CannotOpenIssueDialogFragment;
import com.raltalor.purple.android.kiosk.purple.DeleteIssueDialogFragment;
import com.raltalor.purple.android.kiosk.purple.DownloadErrorDialogFragment;
import com.raltalor.purple.android.kiosk.purple.IssueCleanupInfoDialogFragment;
import com.raltalor.purple.android.kiosk.purple.IssueUpdateDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskNotFoundDialogFragment;
import com.raltalor.purple.android.kiosk.purple.OfflineDialogFragment;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseIssueFragment;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The issue cell of the kiosk grid and the issue links, from the app's start: an issue's package is served by the backend
 * stand-in at the catalog's contentBundle url; download, pause and resume, open, delete, a failed download, a paid issue not
 * owned, an update to a new version, the auto-cleanup, the issue-file provider, links by external id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class IssueDownloadTest {

    /**
     * Page bean template where %s is the alias and %d the page index, and %1$s reuses the alias
     * for the page URL; String.format(PAGE, "second", 1) gives alias second, index 1 and URL
     * second.stxml, which matches the archive entry of that name.
     */
    private static final String PAGE = "<bean class=\"PKPage\"><property name=\"alias\" value=\"%s\"/><property name=\"pageIndex\" type=\"integer\" value=\"%d\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"%1$s.stxml\"/></bean>";
    /**
     * Page template with one scene holding one text frame; %s becomes the paragraph text, and
     * tests compare installed files against the same formatted string, for example with "Page
     * two".
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>%s</p>]]></text></textFrame></scene><switchTransition/></stage>";

    /**
     * Gives each test a fresh folder, removed afterwards, which holds the backend's data and, in
     * one test, the source files of a locally added package.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created and started before every test and stopped after it; tests reach its folder through
     * getDataDir to change what it serves.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // Minimal app status with empty settings; the tracking test overwrites this file with one
        // that also names a resources archive.
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes(StandardCharsets.UTF_8));
        // Builds the issue archive from name and content pairs: pages.xml lists two pages (cover
        // at index 0, second at index 1), toc.xml one entry for the cover, and each page has its
        // own stage file.
        Files.write(new File(data, "i1.pkar").toPath(), PurpleIssueContentManagerTest.xar(
                "pages.xml", "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
                        + String.format(PAGE, "cover", 0) + String.format(PAGE, "second", 1) + "</array></property></bean></beans>",
                "toc.xml", "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
                        + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\">"
                        + "<array><bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover\"/><property name=\"alias\" value=\"cover\"/></bean></array></property></bean></beans>",
                "cover.stxml", String.format(STAGE, "Page one"), "second.stxml", String.format(STAGE, "Page two")));
        // April's archive is a byte copy of January's, so both install the same pages; only the
        // issue folder differs.
        Files.copy(new File(data, "i1.pkar").toPath(), new File(data, "i4.pkar").toPath());
        // Catalog of one publication: January has an alias, an external id and a contentLength
        // equal to its archive's size; February points at a file that is not in the folder; March
        // is paid and has no bundle; May is coming soon; April has an alias but no contentLength.
        // Several tests edit this string with replace, so those fragments must stay unique in it.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<subscription subscriptionId='s1' duration='one_month' unlocksAllContentDuringPeriod='true'><product productId='com.example.month'/></subscription>"
                + "<issue issueId='i1' alias='jan' externalIssueId='ext1' pubDate='2026-01-01T00:00:00Z' numberOfPages='2' version='1'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b1' url='http://localhost:8089/i1.pkar' version='1' contentLength='"
                + new File(data, "i1.pkar").length() + "' numberOfPages='2'/></issue>"
                + "<issue issueId='i2' pubDate='2026-02-01T00:00:00Z' numberOfPages='1' version='1'><displayData displayName='February'/>"
                + "<contentBundle contentBundleId='b2' url='http://localhost:8089/missing.pkar' version='1' contentLength='100' numberOfPages='1'/></issue>"
                + "<issue issueId='i3' paid='true' pubDate='2026-03-01T00:00:00Z' numberOfPages='1' version='1'><displayData displayName='March'/></issue>"
                + "<issue issueId='i5' comingSoon='true' pubDate='2026-05-01T00:00:00Z' numberOfPages='1'><displayData displayName='May'/></issue>"
                + "<issue issueId='i4' alias='apr' pubDate='2026-04-01T00:00:00Z' numberOfPages='2' version='1'><displayData displayName='April'/>"
                + "<contentBundle contentBundleId='b4' url='http://localhost:8089/i4.pkar' version='1' numberOfPages='2'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        // Serves the data folder; the update and not-found tests later write new files into it
        // while the app is running.
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        // Frees the default port so the next test's backend can bind it.
        backend.stop();
    }

    /**
     * Downloads January, reads one of its files through the content provider, opens it in the
     * reader and deletes it again.
     */
    @Test
    public void downloadFromTheCellInstallsTheIssueThenOpensAndDeletesIt() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        Button control = download(kiosk, "January");
        // Installed issues live under storage path, publication id, issue id and then version, so
        // January's first version goes to daily/i1/1.
        File issueFolder = new File(AndroidContentManager.getInstance(RuntimeEnvironment.getApplication())
                .getInternalStorage().blockingGet().getPath(), "daily/i1");
        assertTrue(new File(issueFolder, "1/second.stxml").isFile());
        // Provider address made of the provider authority, the issue id and a path inside the
        // issue; it resolves to the installed version's file without naming the version folder.
        Uri file = Uri.parse("content://com.raltalor.purple.android.app.purple.issuecontentprovider/i1/second.stxml");
        assertEquals(String.format(STAGE, "Page two"), offMain(() -> { // as a reader of another process, off the main thread
            try (InputStream in = kiosk.getContentResolver().openInputStream(file)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }));

        // After download the control reads open, so this tap starts the reader; the start happens
        // asynchronously and is awaited on the next line.
        control.performClick();
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("i1", reader.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));

        // Deleting needs confirmation: the tap adds the dialog fragment, the idle lets it attach,
        // and only then can find return it.
        cell(kiosk, "January").findViewById(R.id.btn_delete_issue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = find(kiosk.getSupportFragmentManager(), DeleteIssueDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the label to revert to download marks the end of the deletion, after which
        // the version folder must be gone.
        runUntil(() -> kiosk.getString(R.string.download).contentEquals(control.getText()));
        assertEquals(kiosk.getString(R.string.download), control.getText().toString());
        assertFalse(new File(issueFolder, "1").exists());
    }

    @Test
    public void pauseAndResumeFromTheCell() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        AndroidContentManager contentManager = AndroidContentManager.getInstance(RuntimeEnvironment.getApplication());
        contentManager.setDownloadsEnabled(false); // the download stays queued until resumed
        cell(kiosk, "January").findViewById(R.id.btn_issue_control).performClick();
        // The pause button shows once the cell has taken the queued download, so tapping it
        // earlier would not find a visible button.
        runUntil(() -> cell(kiosk, "January").findViewById(R.id.btn_pause_download).getVisibility() == View.VISIBLE);
        cell(kiosk, "January").findViewById(R.id.btn_pause_download).performClick();
        // Reads the content manager on a fresh worker thread each time; it is true only when a
        // download exists and the first one is paused.
        BooleanSupplier paused = () -> offMain(() -> !contentManager.getDownloads().isEmpty() && contentManager.getDownloads().get(0).getPaused());
        runUntil(paused);
        assertTrue(paused.getAsBoolean());
        // Lets the cell settle; a paused download must still show its progress container rather
        // than fall back to the download label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, cell(kiosk, "January").findViewById(R.id.container_progress).getVisibility());

        // the paused state has reached the cell once its control offers resuming
        runUntil(() -> shadowOf((Drawable) DrawableCompat.unwrap(((ImageButton) cell(kiosk, "January").findViewById(R.id.btn_pause_download)).getDrawable()))
                .getCreatedFromResId() == R.drawable.ic_file_download);
        // Downloads are enabled before the resume tap, or the resumed download would stay queued
        // and the label would never turn to open.
        contentManager.setDownloadsEnabled(true);
        cell(kiosk, "January").findViewById(R.id.btn_pause_download).performClick();
        runUntil(() -> kiosk.getString(R.string.kiosk_issue_open).contentEquals(((Button) cell(kiosk, "January").findViewById(R.id.btn_issue_control)).getText()));
        assertEquals(kiosk.getString(R.string.kiosk_issue_open), ((Button) cell(kiosk, "January").findViewById(R.id.btn_issue_control)).getText().toString());
    }

    /**
     * Installs version 1, publishes version 2 in the catalog, checks the offline refusal of the
     * update and then a successful update to version folder 2.
     */
    @Test
    public void aNewVersionInTheCatalogIsOfferedAndInstalledOnUpdate() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        download(kiosk, "January");
        File data = backend.getDataDir();
        // The new archive has empty page and contents lists and a single page, so its cover file
        // can be told apart from version 1's.
        Files.write(new File(data, "i1-2.pkar").toPath(), PurpleIssueContentManagerTest.xar("pages.xml", "<beans/>", "toc.xml", "<beans/>",
                "cover.stxml", String.format(STAGE, "New page one")));
        // The first replace bumps the issue's version, the only version attribute followed by
        // January's display name; the second moves January's bundle to the new archive with
        // version 2 and the new length, matching on the old archive's length so no other bundle is
        // touched.
        Files.write(new File(data, "kiosk.xml").toPath(), new String(Files.readAllBytes(new File(data, "kiosk.xml").toPath()), StandardCharsets.UTF_8)
                .replace("version='1'><displayData displayName='January'/>", "version='2'><displayData displayName='January'/>")
                .replace("url='http://localhost:8089/i1.pkar' version='1' contentLength='" + new File(data, "i1.pkar").length(),
                        "url='http://localhost:8089/i1-2.pkar' version='2' contentLength='" + new File(data, "i1-2.pkar").length())
                .getBytes(StandardCharsets.UTF_8));
        ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskManager().refresh();
        // The refreshed catalog has reached the cell once its ribbon reads update available.
        runUntil(() -> kiosk.getString(R.string.update_available).contentEquals(((TextView) cell(kiosk, "January").findViewById(R.id.txt_issue_ribbon)).getText()));

        // The active network is kept so it can be restored after the offline attempt.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, accepting the update must bring up the offline dialog instead of
        // downloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        acceptUpdate(kiosk);
        runUntil(() -> find(kiosk.getSupportFragmentManager(), OfflineDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), OfflineDialogFragment.class));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The second attempt runs with the network back and goes through the same dialog.
        acceptUpdate(kiosk);
        // The new version installs beside the old one in its own folder named 2.
        File page = new File(AndroidContentManager.getInstance(RuntimeEnvironment.getApplication()).getInternalStorage().blockingGet().getPath(),
                "daily/i1/2/cover.stxml");
        // Installed means all four hold together: label open, no pause button, the new cover file
        // present and no ribbon.
        BooleanSupplier installed = () -> kiosk.getString(R.string.kiosk_issue_open).contentEquals(((Button) cell(kiosk, "January").findViewById(R.id.btn_issue_control)).getText())
                && cell(kiosk, "January").findViewById(R.id.btn_pause_download).getVisibility() != View.VISIBLE && page.isFile()
                && cell(kiosk, "January").findViewById(R.id.txt_issue_ribbon).getVisibility() != View.VISIBLE;
        runUntil(installed);
        assertTrue(installed.getAsBoolean());
        assertEquals(String.format(STAGE, "New page one"), new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.GONE, cell(kiosk, "January").findViewById(R.id.txt_issue_ribbon).getVisibility()); // no longer "Update available"
    }

    /** Taps the cell's control of the outdated issue and "update" in the dialog it offers. */
    private void acceptUpdate(PurpleKioskActivity kiosk) throws Exception {
        // Waits until the previous offer has left, so the check two lines below cannot find that
        // stale dialog instead of the new one.
        runUntil(() -> find(kiosk.getSupportFragmentManager(), IssueUpdateDialogFragment.class) == null);
        cell(kiosk, "January").findViewById(R.id.btn_issue_control).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), IssueUpdateDialogFragment.class) != null);
        DialogFragment offer = find(kiosk.getSupportFragmentManager(), IssueUpdateDialogFragment.class);
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * With a limit of one issue and cleanup enabled, downloading April must remove January without
     * asking.
     */
    @Test
    public void theAutoCleanupDeletesTheIssueAccessedLongestAgo() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        // Takes the app's own settings instance, so the settings reach the running kiosk.
        SettingsManager settings = (SettingsManager) injected("settingsManagerProvider");
        settings.setIntegerSetting(R.string.pref_kiosk_issue_cleanup_max_issue_count, 1);
        settings.setBooleanSetting(R.string.pref_kiosk_issue_cleanup_enabled, true);
        download(kiosk, "January");
        // April's control still reads download; tapping it starts April's download, and the
        // cleanup then removes January, the only other installed issue.
        Button april = cell(kiosk, "April").findViewById(R.id.btn_issue_control);
        april.performClick();
        // January's label reverting to download shows its removal has reached the cell.
        runUntil(() -> kiosk.getString(R.string.download).contentEquals(((Button) cell(kiosk, "January").findViewById(R.id.btn_issue_control)).getText()));
        File storage = new File(AndroidContentManager.getInstance(RuntimeEnvironment.getApplication()).getInternalStorage().blockingGet().getPath());
        assertFalse(new File(storage, "daily/i1/1").exists());
        assertTrue(new File(storage, "daily/i4/1/second.stxml").isFile());
    }

    /**
     * Only the limit is set, cleanup itself stays off, so passing the limit asks the user first.
     */
    @Test
    public void downloadingPastTheIssueCountAsksForTheCleanupChoiceOnceThenOpensTheIssue() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        ((SettingsManager) injected("settingsManagerProvider")).setIntegerSetting(R.string.pref_kiosk_issue_cleanup_max_issue_count, 1);
        download(kiosk, "January");
        cell(kiosk, "April").findViewById(R.id.btn_issue_control).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), IssueCleanupInfoDialogFragment.class) != null);
        DialogFragment choice = find(kiosk.getSupportFragmentManager(), IssueCleanupInfoDialogFragment.class);
        assertNotNull(choice);
        ((AlertDialog) choice.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // keep the issues
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        assertEquals("i4", shadowOf(kiosk).getNextStartedActivity().getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));

        // January is deleted and downloaded again, which takes the count past one a second time.
        cell(kiosk, "January").findViewById(R.id.btn_delete_issue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) find(kiosk.getSupportFragmentManager(), DeleteIssueDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> kiosk.getString(R.string.download).contentEquals(((Button) cell(kiosk, "January").findViewById(R.id.btn_issue_control)).getText()));
        download(kiosk, "January"); // April is installed: the limit is reached again, and the choice is not asked again
        // The choice made once is remembered, so no new cleanup dialog appears.
        assertNull(find(kiosk.getSupportFragmentManager(), IssueCleanupInfoDialogFragment.class));
    }

    /**
     * Serves tracking settings that map the three issue events to actions, then checks each is
     * recorded exactly once and names the issue.
     */
    @Test
    public void oneDownloadOpenAndDeleteFromTheCellAreTrackedOnceEachWithTheIssue() throws Exception {
        File data = backend.getDataDir();
        // The resource archive carries the tracking configuration under
        // default/tracking_config.json; every event passes the issue id as its issue parameter.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "res.zip")))) {
            zip.putNextEntry(new ZipEntry("default/tracking_config.json"));
            zip.write(("{\"pinpoint\":{\"events\":{"
                    + "\"KIOSK_ISSUE_DOWNLOADED\":{\"templates\":{\"action\":\"downloaded\"},\"parameters\":{\"issue\":\"{{ISSUE_ID}}\"}},"
                    + "\"KIOSK_ISSUE_OPENED\":{\"templates\":{\"action\":\"opened\"},\"parameters\":{\"issue\":\"{{ISSUE_ID}}\"}},"
                    + "\"KIOSK_ISSUE_DELETED\":{\"templates\":{\"action\":\"deleted\"},\"parameters\":{\"issue\":\"{{ISSUE_ID}}\"}}}}}").getBytes(StandardCharsets.UTF_8));
        }
        // Must be written before openKiosk, as the app reads the status and its resources url from
        // the start.
        Files.write(new File(data, "status/app.json").toPath(),
                "{\"resourcesLastModified\":5,\"resourcesUrl\":\"http://localhost:8089/res.zip\",\"settings\":{}}".getBytes(StandardCharsets.UTF_8));
        PurpleKioskActivity kiosk = openKiosk();
        // download returns the control labelled open, so this tap opens the issue right away.
        download(kiosk, "January").performClick();
        runUntil(() -> pinpointEvents().contains("\"event_type\":\"opened\"") && pinpointEvents().contains("\"event_type\":\"downloaded\""));
        cell(kiosk, "January").findViewById(R.id.btn_delete_issue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) find(kiosk.getSupportFragmentManager(), DeleteIssueDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> pinpointEvents().contains("\"event_type\":\"deleted\""));
        // Gives any duplicate record time to arrive before counting, both on the main looper and,
        // with the sleep, on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500); // a second record would be on the SDK's thread by now
        String events = pinpointEvents();
        // Counts matches by splitting: the limit -1 keeps trailing empty pieces, so "a X b X"
        // split on X gives three pieces and two matches; the events text is the failure message.
        assertEquals(events, 1, events.split("\"event_type\":\"downloaded\"", -1).length - 1);
        assertEquals(events, 1, events.split("\"event_type\":\"opened\"", -1).length - 1);
        assertEquals(events, 1, events.split("\"event_type\":\"deleted\"", -1).length - 1);
        // One issue parameter per event, so three in all.
        assertEquals(events, 3, events.split("\"issue\":\"i1\"", -1).length - 1);
    }

    /**
     * Opens by external id for a known issue, then falls back to the given URL for an unknown one.
     */
    @Test
    public void aLinkByExternalIdOpensTheIssueOrElseTheFallbackUrl() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        download(kiosk, "January");
        ActionUrlManager links = (ActionUrlManager) injected("actionUrlManagerProvider");
        // ext1 is January's external id; January was installed first, so the link opens the
        // reader.
        links.handleActionUrl("purple://kiosk/issue/by_external_id/ext1/open");
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        assertEquals("i1", shadowOf(kiosk).getNextStartedActivity().getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));

        // No issue has this external id, so the URL-encoded fallback_url is opened in the in-app
        // browser.
        links.handleActionUrl("purple://kiosk/issue/by_external_id/nope/open?fallback_url=" + Uri.encode("https://example.com/unknown"));
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent browser = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/unknown", browser.getStringExtra("EXTRA_URL"));
    }

    /**
     * Opens April by its alias and a page alias, and checks the reader lands on that page.
     */
    @Test
    public void aLinkByAliasAndPageOpensTheReaderAtThatPage() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        download(kiosk, "April");
        ((ActionUrlManager) injected("actionUrlManagerProvider")).handleActionUrl("purple://kiosk/issue/alias/apr/page/second/open");
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent intent = shadowOf(kiosk).getNextStartedActivity();
        assertEquals("i4", intent.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));
        // The reader is built from the captured intent, since starting activities under
        // Robolectric only records them.
        PurplePresenterActivity reader = Robolectric.buildActivity(PurplePresenterActivity.class, intent).setup().get();
        // The pager is looked up in every round, as it may not exist yet when waiting starts.
        runUntil(() -> reader.findViewById(R.id.pager_presenter_pages) != null
                && ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem() == 1);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.pager_presenter_pages)).getCurrentItem());
    }

    /**
     * A missing bundle shows issue not found, whose action reloads the catalog; a broken bundle
     * shows the download error dialog.
     */
    @Test
    public void aBundleNotOnTheServerShowsIssueNotFoundWhoseUpdateReloadsTheCatalogAndOtherFailuresTheDownloadErrorDialog() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        // No file of that name is in the data folder, so the backend answers 404.
        cell(kiosk, "February").findViewById(R.id.btn_issue_control).performClick(); // its bundle answers 404
        runUntil(() -> find(kiosk.getSupportFragmentManager(), KioskNotFoundDialogFragment.class) != null);
        DialogFragment notFound = find(kiosk.getSupportFragmentManager(), KioskNotFoundDialogFragment.class);
        // A not-found answer must show only the not-found dialog, not the general download error
        // as well.
        assertNull(find(kiosk.getSupportFragmentManager(), DownloadErrorDialogFragment.class));

        // the catalog on the server names the issue anew, its bundle now there but no archive
        File catalog = new File(backend.getDataDir(), "kiosk.xml");
        // 100 bytes match the contentLength the catalog gives this bundle, but they are no
        // archive.
        Files.write(new File(backend.getDataDir(), "junk.pkar").toPath(), new byte[100]);
        // The new display name lets the test tell the reloaded cell from the old one, and the
        // bundle now points at the junk file.
        Files.write(catalog.toPath(), new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8)
                .replace("'February'", "'Februar'").replace("missing.pkar", "junk.pkar").getBytes(StandardCharsets.UTF_8));
        ((AlertDialog) notFound.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The renamed cell proves the dialog's button reloaded the catalog from the server.
        runUntil(() -> findCell(kiosk.findViewById(R.id.grid_issues), "Februar") != null);
        cell(kiosk, "Februar").findViewById(R.id.btn_issue_control).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), DownloadErrorDialogFragment.class) != null);
        assertNotNull(find(kiosk.getSupportFragmentManager(), DownloadErrorDialogFragment.class));
    }

    /**
     * Removes the active network and announces it, checks a downloadable cell disables its
     * control, then restores it.
     */
    @Test
    public void offlineTheCellOffersNoDownloadUntilTheConnectionReturns() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Changing the shadow alone is not announced; the broadcast lets the app notice the
        // change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil(() -> !cell(kiosk, "February").findViewById(R.id.btn_issue_control).isEnabled());
        assertFalse(cell(kiosk, "February").findViewById(R.id.btn_issue_control).isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil(() -> cell(kiosk, "February").findViewById(R.id.btn_issue_control).isEnabled());
        assertTrue(cell(kiosk, "February").findViewById(R.id.btn_issue_control).isEnabled());
    }

    /**
     * March is paid and unlocked by no purchase here, so its control offers buying and the cell
     * shows a subscribe button, which a free issue's cell keeps hidden.
     */
    @Test
    public void aPaidIssueOfSubscriptionsOnlyShowsTheCannotOpenDialogAndItsSubscribeButton() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        Button control = cell(kiosk, "March").findViewById(R.id.btn_issue_control);
        assertEquals(kiosk.getString(R.string.kiosk_issue_buy), control.getText().toString());
        assertEquals(View.VISIBLE, cell(kiosk, "March").findViewById(R.id.btn_issue_subscribe).getVisibility());
        assertEquals(View.GONE, cell(kiosk, "February").findViewById(R.id.btn_issue_subscribe).getVisibility());
        control.performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), CannotOpenIssueDialogFragment.class) != null);
        DialogFragment cannotOpen = find(kiosk.getSupportFragmentManager(), CannotOpenIssueDialogFragment.class);
        assertNotNull(cannotOpen);

        // its purchase opens the issue's purchase screen
        ((AlertDialog) cannotOpen.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PurchaseIssueFragment.class) != null);
        PurchaseIssueFragment purchase = find(kiosk.getSupportFragmentManager(), PurchaseIssueFragment.class);
        assertNotNull(purchase);
        assertEquals("i3", purchase.requireArguments().getString("issue_id"));
    }

    /**
     * May is coming soon: its ribbon says so and its control is hidden.
     */
    @Test
    public void aComingSoonIssueShowsItsRibbonAndOffersNothingYet() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        TextView ribbon = cell(kiosk, "May").findViewById(R.id.txt_issue_ribbon);
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        assertEquals(kiosk.getString(R.string.coming_soon), ribbon.getText().toString());
        assertEquals(View.GONE, cell(kiosk, "May").findViewById(R.id.btn_issue_control).getVisibility());
    }

    /**
     * Installs March from local files without buying it, then opens it by link; the denial dialog
     * must show while the kiosk grid stays in place.
     */
    @Test
    public void aLinkToAnInstalledPaidIssueNotOwnedShowsTheAccessDeniedDialogOverTheKiosk() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        AndroidContentManager contentManager = AndroidContentManager.getInstance(RuntimeEnvironment.getApplication());
        // The storage is fetched on a worker thread through offMain.
        Storage internal = offMain(() -> contentManager.getInternalStorage().blockingGet());
        File local = tmp.newFolder();
        Files.write(new File(local, "page1.stxml").toPath(), "<stage/>".getBytes(StandardCharsets.UTF_8));
        // Registers daily/i3 version 1 with one bundle and the folder's single page; the wait
        // returns after at most 10 seconds.
        contentManager.addLocalPackage(internal, new ContentPackage("daily/i3", 1, "March", internal.getId(), PackageInstallState.UNKNOWN),
                Collections.singletonList(new PackageBundle("p", "i3.pkar", 8, "daily/i3", 1)), local).blockingAwait(10, TimeUnit.SECONDS);
        ((ActionUrlManager) injected("actionUrlManagerProvider")).handleActionUrl("purple://kiosk/issue/i3/open");
        runUntil(() -> find(kiosk.getSupportFragmentManager(), CannotOpenIssueDialogFragment.class) != null);
        DialogFragment dialog = find(kiosk.getSupportFragmentManager(), CannotOpenIssueDialogFragment.class);
        assertTrue(dialog.getDialog().isShowing());
        // January's cell is still found in the grid, so the kiosk was not replaced.
        assertNotNull(findCell(kiosk.findViewById(R.id.grid_issues), "January")); // the kiosk stays beneath
    }

    /** Taps download on the issue's cell and waits until it offers to open the issue. */
    private Button download(PurpleKioskActivity kiosk, String title) throws Exception {
        // The label must read download first, so this helper works only for issues not yet
        // installed; the control is returned for further taps.
        Button control = cell(kiosk, title).findViewById(R.id.btn_issue_control);
        assertEquals(kiosk.getString(R.string.download), control.getText().toString());
        control.performClick();
        // The download runs on other threads; the label turns to open only when installation has
        // finished.
        runUntil(() -> kiosk.getString(R.string.kiosk_issue_open).contentEquals(control.getText()));
        assertEquals(kiosk.getString(R.string.kiosk_issue_open), control.getText().toString());
        return control;
    }

    /**
     * Returns the instance behind a named provider field of the application's private injector,
     * taken by reflection; it throws if either field name does not exist.
     */
    private static Object injected(String name) throws Exception {
        java.lang.reflect.Field field = RuntimeEnvironment.getApplication().getClass().getDeclaredField("injector");
        field.setAccessible(true);
        Object injector = field.get(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field provider = injector.getClass().getDeclaredField(name);
        provider.setAccessible(true);
        // Each call asks the provider for its instance; the tests use it for shared managers such
        // as settings and action links.
        return ((javax.inject.Provider<?>) provider.get(injector)).get();
    }

    /**
     * Starts the app at the splash screen and returns the kiosk once its grid shows January's
     * cell, that is once the catalog has loaded.
     */
    private PurpleKioskActivity openKiosk() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The kiosk is built from the splash's recorded intent, so any extras the splash set reach
        // it.
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        runUntil(() -> findCell(kiosk.findViewById(R.id.grid_issues), "January") != null);
        return kiosk;
    }

    /**
     * Like findCell but fails with the title as message when no cell shows it.
     */
    private static KioskIssueInfoView cell(PurpleKioskActivity kiosk, String title) {
        KioskIssueInfoView cell = findCell(kiosk.findViewById(R.id.grid_issues), title);
        assertNotNull(title, cell);
        return cell;
    }

    /**
     * Depth-first search of the view tree for an issue cell whose title text equals the given
     * title; it returns the first in traversal order, or null when none matches.
     */
    private static KioskIssueInfoView findCell(View view, String title) {
        if (view instanceof KioskIssueInfoView
                && title.contentEquals(((TextView) view.findViewById(R.id.txt_issue_title)).getText())) {
            return (KioskIssueInfoView) view;
        }
        // Cells nest inside the grid's item views, so the search descends into every child group.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KioskIssueInfoView found = findCell(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first over the manager's fragments and their child managers; the first instance of the
     * type wins, or null when none exists.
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
     * Runs the call on a new single thread and blocks until it ends; any failure, the call's own
     * exceptions included, becomes an AssertionError.
     */
    private static <T> T offMain(java.util.concurrent.Callable<T> call) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Up to 400 rounds, each a 50 ms real sleep that lets background threads run and 200 ms of
     * main-looper time; that is about 20 seconds of sleep in all. It returns quietly when time
     * runs out, so callers assert the condition afterwards.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
