/*
 * Checks the two JavaScript objects that web pages call into by recording every script the bridges
 * send back to a WebView instead of running it. setUp binds a background audio service in-process
 * and builds the media bridge on the recording WebView. The consent test builds its bridge on the
 * same WebView, with a disabled consent platform and an action URL manager that records URLs. Both
 * tests then poll the recorded scripts through waitFor, which also advances the main looper so
 * queued work can run.
 */
package com.raltalor.purple.android.commons.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.audio.DefaultBackgroundAudioService;
import com.raltalor.purple.android.app.audio.MediaJavaScriptInterface;
import com.raltalor.purple.android.cmp.DisabledConsentManagementPlatformFactory;
import com.raltalor.purple.android.commons.view.webview.consent.ConsentJavaScriptInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The web pages' JavaScript objects: `_media` reports audio the background service can't play, `_consent` answers through the consent platform (`_media` playing: ReaderWidgetsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageBridgesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects each script passed to the WebView; a copy-on-write list lets waitFor iterate it
     * while another thread may be adding to it.
     */
    private final List<String> scripts = new CopyOnWriteArrayList<>();

    private DefaultBackgroundAudioService service;

    private MediaJavaScriptInterface media;

    private WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DefaultBackgroundAudioService.class).create().get();
        // Registers the created service's binder under its component name, so the bindService call
        // made by the media bridge connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DefaultBackgroundAudioService.class), service.onBind(null));
        // evaluateJavascript is overridden to record the script and never invoke the callback, so
        // a bridge's answers are observed only as text.
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        media = new MediaJavaScriptInterface(app, webView);
        // Exactly one bound connection shows that the bridge bound the audio service while it was
        // being constructed.
        assertTrue(shadowOf(app).getBoundServiceConnections().size() == 1);
    }

    @Test
    public void audioThatCannotBePlayedReportsTheErrorToThePage() throws Exception {
        // The file has an .mp3 name but holds HTML text, so the player is handed a file it cannot
        // play.
        File notAudio = folder.newFile("episode.mp3");
        Files.write(notAudio.toPath(), "<html>not found</html>".getBytes());

        media.startAudio("Episode 2", notAudio.toURI().toString());
        // Passes once any recorded script reports status ERROR together with an error field.
        waitFor(() -> scripts.stream().anyMatch(s -> s.contains("\"status\":\"ERROR\"") && s.contains("\"error\"")));
    }

    @Test
    public void consentCallsAnswerThroughThePageCallbacks() throws Exception {
        List<String> actionUrls = new ArrayList<>();
        // Records every action URL; handleActionUrl answers the result of List.add, which is true
        // for an ArrayList.
        ConsentJavaScriptInterface consent = new ConsentJavaScriptInterface(webView, new ActionUrlManager() {
            @Override public boolean handleActionUrl(String url, Map<String, String> parameters) { return actionUrls.add(url); }
            @Override public void addActionUrlHandler(ActionUrlHandler handler) { }
            @Override public void removeActionUrlHandler(ActionUrlHandler handler) { }
        }, new DisabledConsentManagementPlatformFactory().create());

        consent.grantConsent("c1", "{\"vendorId\":\"v1\",\"processingPurposes\":[\"ads\"]}");
        consent.getConsent("c2", "{\"vendorId\":\"v1\"}");
        consent.getConsent("c3", "not json");
        consent.showPrivacyManager("c4");
        // Each of the four calls is expected to emit one callback script; waiting for four covers
        // them in any order.
        waitFor(() -> scripts.size() >= 4);
        assertTrue(scripts.contains("window.purple._callCallbackFunction('c1', null);"));
        assertTrue(scripts.contains("window.purple._callCallbackFunction('c2', null, {\"code\":\"UNKNOWN_VENDOR\",\"message\":\"Vendor unknown\"});"));
        // Only the code is pinned for the invalid JSON case; the rest of the error object is not
        // compared.
        assertTrue(scripts.stream().anyMatch(s -> s.startsWith("window.purple._callCallbackFunction('c3', null, {\"code\":\"INVALID_PARAMS\"")));
        assertTrue(scripts.contains("window.purple._callCallbackFunction('c4', null);"));
        // Only showPrivacyManager goes through the action URL manager, and it does so once.
        assertEquals(List.of("purple://app/consent/privacy_manager/open"), actionUrls);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline: the loop fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // the player's thread waits for the clock
            // A short sleep yields to other threads between checks.
            Thread.sleep(5);
        }
    }
}
