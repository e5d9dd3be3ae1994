/*
 * Drives the AndroidContentManager singleton against a local backend that serves files from its
 * data folder. Packages are registered, downloaded, installed from a folder, updated, moved to an
 * SD card, removed, failed and migrated from a legacy packages.json. setUp starts the backend,
 * points the manager's bundle URLs at it, and waits for initialize before any test call. download
 * and downloadAssets register a package and hand off to awaitDownload, which listens for that
 * package's stop or error before starting the download. Synchronous manager reads go through off,
 * so they run on an I/O thread; xar builds the archives the backend serves.
 */
package com.raltalor.purple.android.content.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.DownloadListener;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.FileState;
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException;
import com.raltalor.purple.android.content.PackageDownloader;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageDownload;
import com.raltalor.purple.android.content.manager.database.PackageFileWithState;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/** The content manager as PurpleApplication creates it, on .pkar packages served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the content manager on its own: the app's start would make a second one
public class AndroidContentManagerTest {

    /**
     * One page aliased cover at index 0 whose target is page1.stxml; the tests assert that this
     * alias resolves to that file name.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array><bean class=\"PKPage\">"
            + "<property name=\"alias\" value=\"cover\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"page1.stxml\"/></bean></array></property></bean></beans>";
    /**
     * A TOC with one entry, titled Cover, that points at the cover alias, so the first navigation
     * node's alias is cover.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover\"/><property name=\"alias\" value=\"cover\"/></bean></array></property></bean></beans>";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;
    private AndroidContentManager contentManager;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(temp.newFolder("backend"));
        backend.start(BackendStandIn.DEFAULT_PORT);
        // The SD card folder is set before the manager is created; ShadowSdCard returns this
        // static field from getExternalFilesDirs.
        ShadowSdCard.sdCard = temp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageRemovable(ShadowSdCard.sdCard, true);
        contentManager = AndroidContentManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits up to ten seconds for initialize before the tests use the manager.
        contentManager.initialize().blockingAwait(10, TimeUnit.SECONDS);
        // Each bundle's URL is built from its file name on the local backend. A test only has to
        // write a file into the backend's data folder to make it downloadable, and a bundle with
        // no such file gets a 404.
        contentManager.setPackageBundleUrlProvider(bundle -> HttpUrl.get("http://localhost:" + BackendStandIn.DEFAULT_PORT + "/" + bundle.getFileName()));
    }

    @After
    public void tearDown() {
        // Stops the backend that each setUp starts on the same port.
        backend.stop();
    }

    @Test
    public void downloadsAPackageAndLoadsItsPagesAndToc() throws Exception {
        Storage storage = contentManager.getInternalStorage().blockingGet();
        // Downloads version 1 of issue into internal storage and returns its folder, which is
        // storage/issue/1.
        File folder = download(storage, "issue", 1, "<stage>cover</stage>");

        // getPackageState is a synchronous database read, so it runs through off.
        assertEquals(PackageInstallState.COMPLETE, off(() -> contentManager.getPackageState("issue", 1)));
        assertEquals("<stage>cover</stage>", new String(Files.readAllBytes(new File(folder, "page1.stxml").toPath()), StandardCharsets.UTF_8));
        ContentBundle bundle = ContentBundleLoader.load(contentManager.getContent("issue")).blockingGet();
        assertEquals("page1.stxml", bundle.getIndex().findContentByAlias("cover").getTargetUrl());
        assertEquals("cover", ContentBundleLoader.findTocNavigation(bundle).getNavigationNodes().get(0).getPageAlias());
    }

    @Test
    public void installsAPackageFromALocalFolder() throws Exception {
        Storage storage = contentManager.getInternalStorage().blockingGet();
        File local = temp.newFolder("local");
        Files.write(new File(local, "pages.xml").toPath(), PAGES.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(local, "cover.pdf").toPath(), new byte[] {1, 2, 3});
        // Bundle p names a .pkar that is not in the folder, and bundle a names cover.pdf with its
        // real size of 3. The assertions expect the package to complete from the folder's files.
        List<PackageBundle> bundles = Arrays.asList(new PackageBundle("p", "local.pkar", 99, "local", 1), new PackageBundle("a", "cover.pdf", 3, "local", 1));

        contentManager.addLocalPackage(storage, new ContentPackage("local", 1, "Local", storage.getId(), PackageInstallState.UNKNOWN), bundles, local).blockingAwait();

        assertEquals(PackageInstallState.COMPLETE, off(() -> contentManager.getPackageState("local", 1)));
        // The source folder no longer exists once the package is installed.
        assertFalse(local.exists());
        assertTrue(off(() -> contentManager.getContent("local").exists("pages.xml")));
    }

    /**
     * Installs ShadowSdCard for this test, so the SD card folder is reported as a second external
     * files folder.
     */
    @Test
    @Config(shadows = ShadowSdCard.class)
    public void updatesMovesAndDeletesAPackage() throws Exception {
        Storage internal = contentManager.getInternalStorage().blockingGet();
        File oldFolder = download(internal, "issue", 1, "<stage>v1</stage>");

        // For an id that already exists, download goes through updatePackage, and version 1's
        // folder is expected to be gone afterwards.
        File newFolder = download(internal, "issue", 2, "<stage>v2</stage>");
        assertFalse(oldFolder.exists());
        assertEquals(2, (int) off(() -> contentManager.getPackage("issue").getVersion()));

        Storage sd = contentManager.getAvailableStorages().blockingGet().stream().filter(s -> s.getType() == StorageType.EXTERNAL).findFirst().get();
        // movePackages emits MoveOperation progress and is subscribed on the I/O scheduler. A last
        // emission with getCurrent of 1 means the single package has been moved.
        List<ContentManager.MoveOperation> moves = contentManager.movePackages(Collections.singletonList(off(() -> contentManager.getPackage("issue"))), sd).subscribeOn(Schedulers.io()).toList().blockingGet();
        assertEquals(1, moves.get(moves.size() - 1).getCurrent());
        assertFalse(newFolder.exists());
        // The moved package keeps the id/version layout under the SD card's path.
        File movedPage = new File(sd.getPath(), "issue/2/page1.stxml");
        assertTrue(movedPage.isFile());
        assertEquals(sd.getId(), off(() -> contentManager.getPackage("issue").getStorageId()));

        // Removal deletes the moved files and the package record.
        contentManager.removePackage("issue", 2).blockingAwait();
        assertFalse(movedPage.exists());
        assertFalse(off(() -> contentManager.hasPackageForId("issue")));
    }

    @Test
    public void marksTheDownloadFailedOnHttp404AndWithoutFreeSpace() throws Exception {
        Storage storage = contentManager.getInternalStorage().blockingGet();
        // No missing.pdf is written to the backend, so the request gets an HTTP 404, which is
        // expected in the cause's message.
        Throwable missing = downloadAssets(storage, "missing", new PackageBundle("missing.pdf", "missing.pdf", 10, "missing", 1));
        assertTrue(missing.getMessage(), missing.getCause().getMessage().contains("404"));
        // A declared size of 1L << 60 bytes (1,152,921,504,606,846,976) exceeds the storage's free
        // space, so the download fails with NotEnoughFreeSpaceException.
        Throwable huge = downloadAssets(storage, "huge", new PackageBundle("huge.pdf", "huge.pdf", 1L << 60, "huge", 1));
        assertTrue(huge instanceof NotEnoughFreeSpaceException);

        // Both failed downloads stay listed as FAILED, each with a retry count of 1.
        List<PackageDownload> downloads = off(() -> contentManager.getDownloads());
        assertEquals(2, downloads.size());
        for (PackageDownload download : downloads) {
            assertEquals(DownloadState.FAILED, download.getState());
            assertEquals(1, download.getRetryCount());
        }
        // A failed download leaves its package INCOMPLETE.
        assertEquals(PackageInstallState.INCOMPLETE, off(() -> contentManager.getPackageState("missing", 1)));
    }

    @Test
    public void migratesALegacyPackagesJson() throws Exception {
        String storagePath = contentManager.getInternalStorage().blockingGet().getPath();
        // Builds the legacy layout: version 2 in storage/issue/2 with id-and-version-suffixed
        // pages and TOC files, plus an empty issue/1 folder.
        File folder = new File(storagePath, "issue/2");
        folder.mkdirs();
        new File(storagePath, "issue/1").mkdirs();
        Files.write(new File(folder, "pages-issue-2.xml").toPath(), PAGES.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "toc-issue-2.xml").toPath(), TOC.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "page1.stxml").toPath(), new byte[] {1});
        Files.write(new File(folder, "cover.pdf").toPath(), new byte[] {1, 2, 3});
        // packages.json marks version 1 as incomplete and version 2 as complete, with bundle p
        // pointing at a .pkar and bundle a at cover.pdf.
        Files.write(new File(storagePath, "packages.json").toPath(), ("{\"packages\":{\"issue\":{\"versionStates\":{\"1\":\"DOWNLOAD_INCOMPLETE\","
                + "\"2\":\"DOWNLOAD_COMPLETE\"},\"packageVersions\":{\"2\":{\"contentId\":\"issue\",\"version\":2,\"bundles\":["
                + "{\"id\":\"p\",\"url\":\"http://x/issue-2.pkar\",\"size\":99},{\"id\":\"a\",\"url\":\"http://x/cover.pdf\",\"size\":3}]}}}}}").getBytes(StandardCharsets.UTF_8));

        // Dropping the singleton makes getInstance build a new manager, whose initialize reads the
        // legacy files written above.
        AndroidContentManager.setInstance(null);
        contentManager = AndroidContentManager.getInstance(RuntimeEnvironment.getApplication());
        contentManager.initialize().blockingAwait(10, TimeUnit.SECONDS);

        assertEquals(PackageInstallState.COMPLETE, off(() -> contentManager.getPackageState("issue", 2)));
        // The incomplete version 1 folder is deleted during initialization.
        assertFalse(new File(storagePath, "issue/1").exists());
        List<String> files = new ArrayList<>();
        for (PackageFileWithState file : off(() -> contentManager.getContentPackageFilesWithState("issue", 2))) {
            assertEquals(FileState.COMPLETE, file.getState());
            files.add(file.getBundleId() + ":" + file.getPath());
        }
        Collections.sort(files);
        // cover.pdf is matched to bundle a; every other file in the folder is attributed to the
        // .pkar bundle p.
        assertEquals(Arrays.asList("a:cover.pdf", "p:page1.stxml", "p:pages-issue-2.xml", "p:toc-issue-2.xml"), files);
        // The migrated package still loads, with cover resolving to page1.stxml.
        ContentBundle bundle = ContentBundleLoader.load(contentManager.getContent("issue")).blockingGet();
        assertEquals("page1.stxml", bundle.getIndex().findContentByAlias("cover").getTargetUrl());
    }

    /** Serves a .pkar of pages.xml, toc.xml and page1.stxml, registers or updates the package and downloads it. */
    private File download(Storage storage, String id, int version, String page) throws Exception {
        // The bundle id and file name are both id-version.pkar, for example issue-2.pkar, which is
        // the name the URL provider appends.
        String fileName = id + "-" + version + ".pkar";
        File pkar = new File(backend.getDataDir(), fileName);
        Files.write(pkar.toPath(), xar("pages.xml", PAGES, "toc.xml", TOC, "page1.stxml", page));
        ContentPackage contentPackage = new ContentPackage(id, version, id, storage.getId(), PackageInstallState.UNKNOWN);
        List<PackageBundle> bundles = Collections.singletonList(new PackageBundle(fileName, fileName, pkar.length(), id, version));
        // The first version of an id is added; a later version for an existing id replaces it
        // through updatePackage.
        if (off(() -> contentManager.hasPackageForId(id))) {
            contentManager.updatePackage(contentPackage, bundles).blockingAwait();
        } else {
            contentManager.addPackage(storage.getId(), contentPackage, bundles).blockingAwait();
        }
        // A download error is rethrown, so the calling test fails with its cause.
        Throwable error = awaitDownload(id, version);
        if (error != null) {
            throw new AssertionError(error);
        }
        return new File(storage.getPath(), id + "/" + version);
    }

    /** Registers a package of plain files and downloads it; answers the download's error. */
    private Throwable downloadAssets(Storage storage, String id, PackageBundle bundle) throws Exception {
        // Always registers version 1 and waits for that version's download.
        contentManager.addPackage(storage.getId(), new ContentPackage(id, 1, id, storage.getId(), PackageInstallState.UNKNOWN), Arrays.asList(bundle)).blockingAwait();
        return awaitDownload(id, 1);
    }

    private Throwable awaitDownload(String id, int version) throws Exception {
        CompletableFuture<Throwable> done = new CompletableFuture<>();
        // The listener is added before startDownload, so a stop or error that comes quickly is not
        // missed. Listeners are never removed, so events are filtered by package id; an earlier
        // listener in the same test ignores later packages.
        contentManager.addDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(PackageDownloader downloader, ContentPackage contentPackage) {
            }

            @Override
            public void onDownloadProgress(ContentPackage contentPackage, int percentage, long bytesPerSecond, long remainingSeconds) {
            }

            @Override
            public void onDownloadStop(PackageDownloader downloader, ContentPackage contentPackage) {
                if (contentPackage.getId().equals(id)) {
                    done.complete(null);
                }
            }

            @Override
            public void onDownloadError(PackageDownloader downloader, ContentPackage contentPackage, Throwable throwable) {
                if (contentPackage.getId().equals(id)) {
                    done.complete(throwable);
                }
            }
        });
        contentManager.startDownload(id, version, true).blockingAwait();
        // Waits at most 20 seconds: a stop completes with null, and an error completes with its
        // throwable.
        return done.get(20, TimeUnit.SECONDS);
    }

    /** Runs a synchronous content manager call off the main thread, as Room requires. */
    private static <T> T off(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** A XAR archive of the given (name, text) files, stored uncompressed with their MD5 checksums. */
    private static byte[] xar(String... files) throws Exception {
        StringBuilder toc = new StringBuilder("<xar><toc>");
        ByteArrayOutputStream heap = new ByteArrayOutputStream();
        // Arguments come in (name, text) pairs, and the TOC entries are numbered from 1; for
        // example, the third pair gets id 3.
        for (int i = 0; i < files.length; i += 2) {
            byte[] data = files[i + 1].getBytes(StandardCharsets.UTF_8);
            StringBuilder md5 = new StringBuilder();
            // MD5 of the stored bytes as lowercase hex, two digits per byte.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b));
            }
            // The offset is the heap size before this file's bytes are appended, so it is relative
            // to the heap start. With pages.xml first, toc.xml's offset equals PAGES' UTF-8 byte
            // length. Length and size are equal because the data is stored uncompressed.
            toc.append("<file id=\"").append(i / 2 + 1).append("\"><name>").append(files[i]).append("</name><type>file</type><data><offset>")
                    .append(heap.size()).append("</offset><length>").append(data.length).append("</length><size>").append(data.length)
                    .append("</size><encoding style=\"application/octet-stream\"/><extracted-checksum style=\"md5\">").append(md5)
                    .append("</extracted-checksum></data></file>");
            heap.write(data);
        }
        byte[] tocXml = toc.append("</toc></xar>").toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the deflater finishes the zlib stream, so zipped.size() below counts every
        // compressed TOC byte.
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(tocXml);
        }
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // DataOutputStream writes each field big-endian.
        DataOutputStream out = new DataOutputStream(archive);
        // The header fields in order are: the magic, a header size of 28 (4+2+2+8+8+4 bytes for
        // these six fields), version 1, the compressed TOC length, the uncompressed TOC length,
        // and a final int of 0.
        out.writeInt(0x78617221);
        out.writeShort(28);
        out.writeShort(1);
        out.writeLong(zipped.size());
        out.writeLong(tocXml.length);
        out.writeInt(0);
        // The compressed TOC follows the header, and the heap follows the TOC, so the heap offsets
        // start right after it.
        zipped.writeTo(out);
        heap.writeTo(out);
        return archive.toByteArray();
    }

    /** A removable SD card beside the app's external files folder. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        /**
         * Set in setUp for each test and read whenever the shadowed context lists its external
         * files folders.
         */
        static File sdCard;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry is the context's usual external files folder and the second is the
            // SD card, so two external folders are reported.
            return new File[] {getExternalFilesDir(type), sdCard};
        }
    }
}
