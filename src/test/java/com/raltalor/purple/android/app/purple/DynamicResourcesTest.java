/*
 * Checks that the app unpacks its bundled dynamic resources at start, then replaces them with a
 * newer zip the backend serves. One BackendStandIn runs for the whole class over a temporary data
 * folder, and status/app.json is rewritten to change what the app sees. The test writes res.zip,
 * raises resourcesLastModified with a resourcesUrl, hands the refetched config to the activity,
 * and polls ResourceManager.update until the new content appears. Finally it reads the same file
 * through the web request handler chain.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.purple.web.WebRequestHandlerAdapter;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's dynamic resources (A4) from its start, with the app status and the resources zip from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamicResourcesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // The first status has resourcesLastModified 0 and no resourcesUrl; the test later
        // rewrites it with 5 and a URL to make a newer zip available.
        Files.write(new File(data, "status/app.json").toPath(), "{\"resourcesLastModified\":0,\"settings\":{}}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void bundledResourcesUnpackedAtStartThenANewerZipFromTheServerReplacesThem() throws Exception {
        PurpleBaseActivity activity = Robolectric.buildActivity(RoutingActivity.class).create().get();
        ResourceManager resources = activity.resourceManager;
        // Waits until the bundled dynamic_config.json has been unpacked; waitFor pumps the main
        // looper so the app's start work can run.
        assertTrue(waitFor(() -> resources.getFontFile("dynamic_config.json") != null));

        File data = backend.getDataDir();
        // The entry is stored under default/, while the file is still looked up by its plain name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "res.zip")))) {
            zip.putNextEntry(new ZipEntry("default/dynamic_config.json"));
            zip.write("{\"greeting\":\"hello\"}".getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(data, "status/app.json").toPath(),
                "{\"resourcesLastModified\":5,\"resourcesUrl\":\"http://localhost:8089/res.zip\",\"settings\":{}}".getBytes());
        // Pushes the refetched config into the activity so the ResourceManager sees the raised
        // timestamp and the URL before update runs.
        activity.config.setConfig(activity.statusChecker.fetchStatus().blockingFirst().getAppConfig());
        // Each poll starts update(true) again and checks for the new greeting; text returns an
        // empty string for a missing file, which just counts as not yet.
        assertTrue(waitFor(() -> {
            resources.update(true).subscribe();
            return text(resources.getFontFile("dynamic_config.json")).contains("hello");
        }));

        // web views get the file through the storytelling engine's request interceptor
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("purple://app/resource/dynamic/dynamic_config.json"));
        assertEquals("{\"greeting\":\"hello\"}", IOUtils.toString(new WebRequestHandlerAdapter(
                new DynamicResourcesRequestHandler(resources)).interceptRequest(request).getData(), StandardCharsets.UTF_8));
    }

    /**
     * Reads a file as UTF-8; any failure, including the NullPointerException from a null file,
     * yields an empty string, so the polling lambdas never throw.
     */
    private static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Up to 200 rounds of a 25 ms sleep followed by running due main-looper tasks, about 5 s of
     * sleeping; returns one last evaluation for the caller to assert.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
