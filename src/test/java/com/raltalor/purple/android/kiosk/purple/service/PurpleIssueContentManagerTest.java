/*
 * Exercises PurpleIssueContentManager alone against a BackendStandIn. setUp initializes the shared
 * AndroidContentManager, then builds the manager with a URL builder that returns the catalog URL
 * unchanged and with inert proxies for its other dependencies, and starts it. publish writes one
 * version's package and catalog into the backend's folder, reads the catalog back over HTTP with
 * the kiosk's Retrofit API and hands it to onKioskUpdated, returning the issue as that catalog
 * describes it. await subscribes to the manager's state for an issue and blocks until a state
 * meets a condition. xar builds the package archives the backend serves.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskConfiguration;
import com.raltalor.purple.android.kiosk.purple.api.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.api.KioskConverterFactory;
import com.raltalor.purple.android.kiosk.purple.model.ModelConverter;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.DeflaterOutputStream;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Issues downloaded, paused, resumed, updated and deleted through the kiosk's issue content manager, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part on its own, without the app's start
public class PurpleIssueContentManagerTest {

    /**
     * Each test's backend folder; JUnit removes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;
    private AndroidContentManager contentManager;
    private PurpleIssueContentManager issues;
    /**
     * Every state any await passes on the way to its match, in arrival order; it is a concurrent
     * list because emissions can come from other threads.
     */
    private final List<IssueState> seen = new CopyOnWriteArrayList<>();

    /** Interfaces handed in whose implementations are not in the build yet: inert fakes. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type) {
        // Every call on the proxy is answered by its return type: a method returning Observable
        // gets Observable.never(), which emits nothing and never ends, a boolean method gets
        // false, and any other gets null, so the manager's calls into these dependencies do
        // nothing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getReturnType() == Observable.class ? Observable.never() : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(temp.newFolder("backend"));
        backend.start(BackendStandIn.DEFAULT_PORT);
        // getInstance hands back one shared manager; blockingAwait with a timeout returns false
        // rather than throwing when initialization takes longer than 10 s.
        contentManager = AndroidContentManager.getInstance(RuntimeEnvironment.getApplication());
        contentManager.initialize().blockingAwait(10, TimeUnit.SECONDS);
        // Until the purchase-proof builder (PurpleIssueContentUrlBuilder) is in the build: the catalog URL as is
        issues = new PurpleIssueContentManager(contentManager, (issue, url) -> Uri.parse(url), fake(EntitlementManager.class),
                fake(KioskService.class), new KioskConfiguration(RuntimeEnvironment.getApplication(), null), fake(SettingsManager.class),
                fake(KioskNavigator.class), null);
        // Each test calls publish only after this start.
        issues.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Serves a catalog with issue i1 of the given version and its .pkar, and reads the catalog as the kiosk does. */
    private Issue publish(int version, String page) throws Exception {
        // The files go into the backend's own folder, so i1-2.pkar is the package that the bundle
        // URL for version 2 names.
        File data = backend.getDataDir();
        Files.write(new File(data, "i1-" + version + ".pkar").toPath(), xar("pages.xml", "<beans/>", "toc.xml", "<beans/>", "page1.stxml", page));
        // Written after the package because contentLength is that file's length on disk. The issue
        // and its bundle carry the same version. The bundle URL has a fixed local host and port,
        // so the download reaches the backend only while it listens there.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' numberOfPages='1' version='" + version + "' pubDate='2020-01-01T00:00:00Z'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b1' url='http://localhost:8089/i1-" + version + ".pkar' version='" + version + "' contentLength='"
                + new File(data, "i1-" + version + ".pkar").length() + "' numberOfPages='1'/></issue></publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        // The kiosk's own converter and RxJava adapter, so the body below is parsed as the app
        // parses its catalog.
        KioskAPI api = new Retrofit.Builder().addConverterFactory(new KioskConverterFactory()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://localhost:8089/").client(new OkHttpClient()).build().create(KioskAPI.class);
        // execute runs the call synchronously on the test thread, and convertToc turns the parsed
        // body into the catalog tree.
        Bundle2 kiosk = ModelConverter.convertToc(api.getKiosk(Collections.emptyMap()).execute().body());
        IssueUtils.linkParents(kiosk);
        issues.onKioskUpdated(kiosk, false);
        // The issue as this catalog holds it: after a second publish it carries the new version,
        // which is how the test gets newVersion.
        return (Issue) IssueUtils.findIssueById(kiosk, "i1");
    }

    private IssueState await(Issue issue, Predicate<IssueState> condition) {
        // With s -> true it yields whichever state comes first. If no state matches within 20 s,
        // the timeout error ends the test through blockingFirst.
        return issues.observeIssueState(issue).doOnNext(seen::add).filter(condition::test).timeout(20, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void downloadPauseResumeUpdateAndDelete() throws Exception {
        Issue issue = publish(1, "<stage>v1</stage>");
        assertEquals(IssueInstallState.NOT_INSTALLED, await(issue, s -> true).getInstallState());

        // With downloads disabled, the requested download can only be queued, which the next await
        // sees.
        contentManager.setDownloadsEnabled(false);
        issues.downloadIssue(issue, true).blockingAwait();
        assertEquals(IssueDownloadState.QUEUED, await(issue, s -> true).getDownloadState());
        // Cancelling the queued download and then re-enabling downloads must leave it PAUSED, not
        // running again.
        issues.cancelDownload(issue, false).blockingAwait();
        contentManager.setDownloadsEnabled(true);
        assertEquals(IssueDownloadState.PAUSED, await(issue, s -> s.getDownloadState() == IssueDownloadState.PAUSED).getDownloadState());
        // Half a second for the install state to follow the pause; a paused issue counts as
        // INCOMPLETE.
        Thread.sleep(500);
        assertEquals(IssueInstallState.INCOMPLETE, await(issue, s -> true).getInstallState());

        // Downloading again takes the paused issue on to a full install.
        issues.downloadIssue(issue, true).blockingAwait();
        IssueState installed = await(issue, s -> s.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED);
        assertEquals(100, installed.getProgress());
        assertEquals(IssueDownloadState.IDLE, installed.getDownloadState());
        // Installed content lives under internal storage as publication, issue and version, here
        // pub1/i1/1.
        File folder = new File(contentManager.getInternalStorage().blockingGet().getPath(), "pub1/i1/1");
        assertEquals("<stage>v1</stage>", new String(Files.readAllBytes(new File(folder, "page1.stxml").toPath()), StandardCharsets.UTF_8));

        // Same issue id, version 2 and new page text: the manager must flag an update over the
        // installed version 1.
        Issue newVersion = publish(2, "<stage>v2</stage>");
        assertTrue(await(newVersion, s -> true).isUpdateAvailable());
        issues.updateIssue(newVersion, true).blockingAwait();
        // Both conditions must hold in one state: installed, and no further update pending.
        IssueState updated = await(newVersion, s -> s.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED && !s.isUpdateAvailable());
        assertEquals(100, updated.getProgress());
        // Version 2 lands next to version 1 in the issue's folder.
        assertTrue(new File(folder.getParentFile(), "2/page1.stxml").isFile());

        issues.deleteContent(newVersion, false).blockingAwait();
        assertEquals(IssueInstallState.NOT_INSTALLED, await(newVersion, s -> true).getInstallState());
        // Deleting also removes the version 2 folder from disk.
        assertFalse(new File(folder.getParentFile(), "2").exists());
    }

    /** A XAR archive of the given (name, text) files, stored uncompressed. */
    public static byte[] xar(String... files) throws Exception {
        StringBuilder toc = new StringBuilder("<xar><toc>");
        ByteArrayOutputStream heap = new ByteArrayOutputStream();
        // Arguments come in name and text pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException. Files are numbered from 1. Each offset is the heap's
        // size before that file is appended, so offsets count from the start of the heap: for (a,
        // xy) and (b, z), a has offset 0 and length 2, and b has offset 2 and length 1. Length and
        // size match because no file is compressed.
        for (int i = 0; i < files.length; i += 2) {
            byte[] data = files[i + 1].getBytes(StandardCharsets.UTF_8);
            toc.append("<file id=\"").append(i / 2 + 1).append("\"><name>").append(files[i]).append("</name><type>file</type><data><offset>")
                    .append(heap.size()).append("</offset><length>").append(data.length).append("</length><size>").append(data.length)
                    .append("</size><encoding style=\"application/octet-stream\"/></data></file>");
            heap.write(data);
        }
        byte[] tocXml = toc.append("</toc></xar>").toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the DeflaterOutputStream finishes the zlib stream, so zipped holds all of it
        // before its size goes into the header.
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(tocXml);
        }
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // DataOutputStream writes big-endian and does not buffer, so archive already holds every
        // byte when toByteArray reads it.
        DataOutputStream out = new DataOutputStream(archive);
        out.writeInt(0x78617221);
        out.writeShort(28);
        out.writeShort(1);
        // The header gives the compressed TOC length first and then its uncompressed length.
        out.writeLong(zipped.size());
        out.writeLong(tocXml.length);
        out.writeInt(0);
        // The compressed TOC comes straight after the header and the file data after it, and the
        // offsets in the TOC count from the start of that data.
        zipped.writeTo(out);
        heap.writeTo(out);
        return archive.toByteArray();
    }
}
