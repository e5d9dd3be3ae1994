/*
 * Runs the app's reader in Robolectric against a BackendStandIn that serves a kiosk of six
 * one-page issues. Each test opens the app from its splash screen to the kiosk, installs a package
 * for one issue from a temporary folder and opens it in the presenter activity, then checks one
 * kind of widget on its page. Widgets are reached by walking the window's view tree, and private
 * state is read by reflection. Everything runs on the real clock and on the main looper's clock:
 * runUntil polls a condition, sleeping for background threads and idling the looper forward
 * between checks.
 */
package com.raltalor.purple.android.presenter.storytelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.audio.DefaultBackgroundAudioService;
import com.raltalor.purple.android.app.audio.MediaJavaScriptInterface;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.backend.BackendStandIn;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.media.video.ExoPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.media.video.FullscreenVideoActivity;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.WidgetView;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfView;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The reader's PDF, audio, video and web widgets: an issue whose page holds the widget is installed through the app's
 * content manager and opened from the kiosk in the reader, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderWidgetsTest {

    /**
     * The issue's page list holds one page, alias cover at index 0, whose stage is the cover.stxml
     * that openIssue writes. The PDF test inserts LAST_PAGE before the closing array tag to get
     * two pages.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array><bean class=\"PKPage\">"
            + "<property name=\"alias\" value=\"cover\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"cover.stxml\"/></bean></array></property></bean></beans>";
    /**
     * The table of contents has one entry for the cover page. It sits after a content-creator bean
     * that the package's reader may check.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array><bean class=\"PKTOCEntry\">"
            + "<property name=\"title\" value=\"Cover\"/><property name=\"alias\" value=\"cover\"/></bean></array></property></bean></beans>";

    // two pages: a landscape 200x100 pt page, then a portrait one
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 100 400] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    // the issue's last page: a page of its own, a portrait 100x400 pt PDF
    private static final String LAST_PAGE = "<bean class=\"PKPage\"><property name=\"alias\" value=\"last\"/>"
            + "<property name=\"pageIndex\" type=\"integer\" value=\"1\"/><property name=\"URL\" type=\"url\" value=\"last.stxml\"/></bean>";
    /**
     * Keeps only page object 4: the Kids list becomes [4 0 R] with a count of 1, and the regex
     * drops the single line defining object 3, since the dot does not match the newline. What is
     * left is a one-page 100x400 pt document.
     */
    private static final String LAST_PDF = PDF.replace("3 0 R 4 0 R] /Count 2", "4 0 R] /Count 1").replaceAll("3 0 obj.*\n", "");

    /**
     * The page's only content is an app link. The web test feeds this link to the WebView client
     * to check that it opens SettingsActivity.
     */
    private static final String WEB_PAGE = "<html><head></head><body><a href='purple://app/settings/open'>settings</a></body></html>";

    /**
     * Each id becomes one issue in kiosk.xml. openIssue looks an issue up by id, so a test must
     * use one of these. With any other id its wait for the issue runs through all of its rounds.
     */
    private static final String[] ISSUES = {"pdf", "audio", "video", "web", "media", "film"};

    /**
     * A fresh folder for each test holds the backend data, each issue's package folder and any
     * extra files. newFolder throws if the same name is made twice in one test, so each test opens
     * a single issue.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started before and stopped after every test, so no kiosk state from the server carries over
     * between tests.
     */
    private BackendStandIn backend;

    private Application app;

    private ServiceController<DefaultBackgroundAudioService> serviceController;

    /**
     * The same instance that bindService hands out, so the media test can read its status stream
     * and its foreground notification directly.
     */
    private DefaultBackgroundAudioService service;

    @Before
    public void startBackend() throws Exception {
        // The BackendStandIn is built on this folder, which holds the status file and kiosk.xml
        // written below.
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        // App status with an empty settings object.
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // One publication whose issues are appended in the loop below.
        StringBuilder kiosk = new StringBuilder("<kiosk><publication publicationId='pub1' index='0'><displayData displayName='Daily'/>");
        // %1$s repeats the issue id as the issueId, the alias, the display name, the bundle id and
        // the bundle file name. %2$d is the index plus one, so every issue gets a different
        // pubDate. Every issue and bundle claims one page.
        for (int i = 0; i < ISSUES.length; i++) {
            kiosk.append(String.format("<issue issueId='%1$s' alias='%1$s' paid='false' numberOfPages='1' version='1' pubDate='2026-0%2$d-01T00:00:00Z'>"
                    + "<displayData displayName='%1$s'/>"
                    + "<contentBundle contentBundleId='b-%1$s' url='http://localhost:8089/%1$s.pkar' version='1' numberOfPages='1'/></issue>", ISSUES[i], i + 1));
        }
        // The XML is written as UTF-8 and closes the publication and kiosk elements opened above.
        Files.write(new File(data, "kiosk.xml").toPath(), kiosk.append("</publication></kiosk>").toString().getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication(); // the stand-in is up
        // create() runs the service's onCreate, so it is ready before anything binds to it.
        serviceController = Robolectric.buildService(DefaultBackgroundAudioService.class).create();
        service = serviceController.get(); // the web pages' `_media` binds it
        // Any bindService call for this component now gets this service's own binder. The web
        // page's media interface and this test therefore share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DefaultBackgroundAudioService.class), service.onBind(null));
    }

    @After
    public void stopBackend() {
        // The service goes down first, while the backend is still up.
        serviceController.destroy();
        backend.stop();
    }

    @Test
    public void pdfIssueHasItsPageCountAndEachPageShowsItsDocumentsFirstPageAtItsSize() throws Exception {
        // The extra files are written after openIssue's default pages.xml, so the two-page list
        // given here replaces it. last.stxml puts pdf2 on the second page with the one-page
        // LAST_PDF.
        PurplePresenterActivity reader = openIssue("pdf", "<pdf id='pdf1' contentURL='doc.pdf' x='0' y='0' width='400' height='200'/>", "doc.pdf", PDF,
                "pages.xml", PAGES.replace("</array>", LAST_PAGE + "</array>"), "last.pdf", LAST_PDF,
                "last.stxml", stage("<pdf id='pdf2' contentURL='last.pdf' x='0' y='0' width='100' height='400'/>"));
        // The renderer sets ready once it has measured the document. Until then its page size is
        // not settled.
        runUntil(() -> pdfReady(reader, "pdf1"));
        // Expected pixel sizes are points × dpi / 72. At 160 dpi, 200 pt gives 32000 / 72 = 444
        // with integer division, and the delta of 1 absorbs the rounding.
        int density = reader.getResources().getDisplayMetrics().densityDpi;
        // The size follows the document's first page (200x100 pt landscape), not the widget's
        // 400x200 box.
        assertEquals(200 * density / 72, (float) field(field(find(reader, PdfView.class, "pdf1"), "renderer"), "pageWidth"), 1);
        assertEquals(100 * density / 72, (float) field(field(find(reader, PdfView.class, "pdf1"), "renderer"), "pageHeight"), 1);

        ViewPager pages = reader.findViewById(R.id.pager_presenter_pages);
        // Two pages come from the replaced pages.xml: the cover and last.
        assertEquals(2, pages.getAdapter().getCount());
        // Jumps to the last page without animation so that its widget loads at once.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        runUntil(() -> pdfReady(reader, "pdf2"));
        // The second page's widget shows its own document's only page, the portrait 100x400 pt
        // one.
        assertEquals(100 * density / 72, (float) field(field(find(reader, PdfView.class, "pdf2"), "renderer"), "pageWidth"), 1);
        assertEquals(400 * density / 72, (float) field(field(find(reader, PdfView.class, "pdf2"), "renderer"), "pageHeight"), 1);
    }

    @Test
    public void audioActionsPlayPauseRewindAndStopThePlayer() throws Exception {
        // Every source reports 60000 ms of duration and no preparation delay. The three-byte file
        // body is never decoded, since the duration comes from here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each rect's id becomes its view's tag, which the test uses to tap it. Each tap fires
        // that rect's activate action on audio a1.
        PurplePresenterActivity reader = openIssue("audio", "<audio id='a1' contentURL='sound.mp3' showControls='true' x='0' y='0' width='300' height='50'/>"
                + "<rect id='play' x='0' y='100' width='50' height='50'><activate><playAudio audioID='a1'/></activate></rect>"
                + "<rect id='pause' x='100' y='100' width='50' height='50'><activate><pauseAudio audioID='a1'/></activate></rect>"
                + "<rect id='rewind' x='200' y='100' width='50' height='50'><activate><rewindAudio audioID='a1'/></activate></rect>"
                + "<rect id='stop' x='300' y='100' width='50' height='50'><activate><stopAudio audioID='a1'/></activate></rect>", "sound.mp3", "ID3");
        // The play rect may be laid out after the player view, so the test waits for both.
        runUntil(() -> find(reader, AudioPlayerView.class) != null && reader.getWindow().getDecorView().findViewWithTag("play") != null);
        AudioPlayerView player = find(reader, AudioPlayerView.class);
        assertNotNull(player);
        assertFalse(player.isPlaying());

        // Clicks go through the rect's activate action, not the player's own controls.
        reader.getWindow().getDecorView().findViewWithTag("play").performClick();
        runUntil(player::isPlaying);
        assertTrue(player.isPlaying());
        reader.getWindow().getDecorView().findViewWithTag("pause").performClick();
        runUntil(() -> !player.isPlaying());
        assertFalse(player.isPlaying());

        // The private MediaPlayer is read by reflection to get the position, which the view does
        // not expose.
        MediaPlayer mediaPlayer = (MediaPlayer) field(player, "mediaPlayer");
        reader.getWindow().getDecorView().findViewWithTag("play").performClick();
        // Each round of runUntil moves the looper clock on by 200 ms, which moves the shadow
        // player's position forward while it plays.
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 1000);
        reader.getWindow().getDecorView().findViewWithTag("rewind").performClick(); // back to the start, still playing
        // Runs the work the rewind posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The failure message shows the position actually reached.
        assertTrue(String.valueOf(mediaPlayer.getCurrentPosition()), mediaPlayer.getCurrentPosition() < 1000);
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 1000);
        reader.getWindow().getDecorView().findViewWithTag("stop").performClick(); // paused and back at the start
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // Stop leaves the player at position 0, not where it was paused.
        assertEquals(0, mediaPlayer.getCurrentPosition());
    }

    @Test
    public void videoWidgetPlaysItsFileFromTheIssue() throws Exception {
        // The ISO-8859-1 string maps each byte to one char, and write encodes it back the same
        // way, so the WAV bytes reach the package unchanged. wav(8000, 8000) is one second of
        // 16-bit mono silence at 8000 Hz.
        PurplePresenterActivity reader = openIssue("video", "<video id='v1' contentURL='clip.wav' showControls='true' autoplay='true' x='0' y='0' width='400' height='300'/>",
                "clip.wav", new String(wav(8000, 8000), StandardCharsets.ISO_8859_1));
        // The player field is set before it gets a media item, so the wait covers both.
        runUntil(() -> find(reader, ExoPlayerView.class) != null
                && ((SimpleExoPlayer) field(find(reader, ExoPlayerView.class), "player")).getCurrentMediaItem() != null);

        SimpleExoPlayer player = (SimpleExoPlayer) field(find(reader, ExoPlayerView.class), "player");
        Uri source = player.getCurrentMediaItem().playbackProperties.uri;
        // The source is a file on disk ending in clip.wav, so the player reads the installed
        // package file rather than a network URL.
        assertTrue(source.toString(), source.getPath().endsWith("/clip.wav") && new File(source.getPath()).isFile());
        // autoplay: the page's video plays through to its end (the JVM's audio track takes the samples at once)
        runUntil(() -> player.getPlaybackState() == Player.STATE_ENDED, 10);
        // Autoplay set playWhenReady, and it stays set after the end.
        assertTrue(player.getPlayWhenReady());
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
        // 8000 samples at 8000 Hz last 1000 ms, so the end position is exactly one second.
        assertEquals(1000, player.getCurrentPosition());

        // full screen: the place the user moves to while paused is where it goes on after the screen was paused
        find(reader, VideoPlayerView.class).onFullscreenClick();
        // The fullscreen activity is built from the intent the video view started, so it gets the
        // same extras.
        ActivityController<FullscreenVideoActivity> fullscreen = Robolectric.buildActivity(FullscreenVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Seeks while the fullscreen player is ended, then pauses and resumes the activity.
        find(fullscreen.get(), ExoPlayerView.class).seekTo(400);
        fullscreen.pause().resume();
        // The position set before the pause survives the resume.
        assertEquals(400, find(fullscreen.get(), ExoPlayerView.class).getCurrentPosition());
        fullscreen.pause().stop().destroy(); // its player is released before the next test
    }

    @Test
    public void videoWidgetsCoverShowsAgainOnceItsVideoIsStopped() throws Exception {
        // a decoder for the clip's VP8 video (the JVM has none): the player enables its video renderer
        MediaFormat vp8 = new MediaFormat();
        // Only the MIME type is set on the format. It is enough for the codec lookup to find a VP8
        // decoder.
        vp8.setString(MediaFormat.KEY_MIME, MimeTypes.VIDEO_VP8);
        // Registers a decoder named vp8 with no profile levels and one flexible YUV color format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("vp8").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(vp8).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // The decoder's input and output buffers are 10000 bytes each, and its callback leaves
        // output untouched. The frames' data is never decoded.
        ShadowMediaCodec.addDecoder("vp8", new ShadowMediaCodec.CodecConfig(10000, 10000, (in, out) -> { }));
        // No showControls here, unlike the audio and video widgets above.
        PurplePresenterActivity reader = openIssue("film", "<video id='v1' contentURL='clip.webm' autoplay='true' x='0' y='0' width='400' height='300'/>",
                "clip.webm", new String(webm(), StandardCharsets.ISO_8859_1));
        // Decoder counters stay null until the video renderer is enabled, so a non-null value
        // marks it as on.
        runUntil(() -> find(reader, ExoPlayerView.class) != null
                && ((SimpleExoPlayer) field(find(reader, ExoPlayerView.class), "player")).getVideoDecoderCounters() != null);
        ExoPlayerView playerView = find(reader, ExoPlayerView.class);
        assertNotNull(((SimpleExoPlayer) field(playerView, "player")).getVideoDecoderCounters()); // the video renderer is on
        // The shutter view covers the video. It is hidden while video frames can be shown.
        View cover = (View) field(playerView, "shutterView");
        assertEquals(View.GONE, cover.getVisibility());
        // The control view is visible even with controls off. The click below checks that its play
        // button has no effect.
        View controls = (View) field(playerView, "controlView");
        assertEquals(View.VISIBLE, controls.getVisibility());
        ((View) field(controls, "playButton")).performClick(); // a video without controls: a tap on its play button does nothing

        playerView.stop(); // as the widget's unload and the fullscreen player stop it: the video renderer goes off
        // Once the renderer is off, the shutter comes back over the last frame.
        runUntil(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void webWidgetLoadsItsPackagePageThroughStcontentAndPassesLinksToTheApp() throws Exception {
        // The page path is relative to the package, with a subfolder, which write creates.
        PurplePresenterActivity reader = openIssue("web", "<webView id='web1' url='web/page.html' x='0' y='0' width='400' height='300'/>",
                "web/page.html", WEB_PAGE);
        // The web view may be found before it loads, so the test waits for a loaded URL.
        runUntil(() -> find(reader, WebView.class) != null && shadowOf(find(reader, WebView.class)).getLastLoadedUrl() != null);

        WebView webView = find(reader, WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL uses the stcontent scheme and keeps the package-relative path at its end.
        assertTrue(url, url.startsWith("stcontent://") && url.endsWith("/web/page.html"));
        // its pages come as stcontent URLs: a file URL's page gets no access to other files
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs() || webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // The client serves the package file from the intercepted request with status 200.
        WebResourceResponse page = intercept(webView, url);
        assertEquals(200, page.getStatusCode());
        String html = IOUtils.toString(page.getData(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("purple://app/settings/open"));
        // Asks for web/missing.html, which the package lacks. A 404 response comes back rather
        // than null, so the WebView does not fall through to its own loading.
        assertEquals(404, intercept(webView, url.replace("page", "missing")).getStatusCode());

        // Clears earlier starts, such as the reader's, so the next started activity is the one the
        // link opened.
        shadowOf(app).clearNextStartedActivities();
        // True means the client handled the link itself and the WebView does not navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "purple://app/settings/open")); // a link tapped
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaObjectOfAWebPageStartsTheBackgroundAudioAndReportsItsStatus() throws Exception {
        // Sixty seconds of silence, 8000 × 60 samples, in a file outside the package, passed as a
        // file URI.
        File wav = tmp.newFile("episode.wav");
        Files.write(wav.toPath(), wav(8000, 8000 * 60));
        PurplePresenterActivity reader = openIssue("media", "<webView id='web1' url='web/page.html' x='0' y='0' width='400' height='300'/>",
                "web/page.html", WEB_PAGE);
        // The interface is added by name after the view exists, so the test waits for it by that
        // name.
        runUntil(() -> find(reader, WebView.class) != null && shadowOf(find(reader, WebView.class)).getJavascriptInterface("_media") != null);
        WebView webView = find(reader, WebView.class);
        // getLastEvaluatedJavascript keeps only the latest script, so every round's value is
        // collected. Otherwise a PLAYING report followed by another script would be missed. add
        // always returns true, so the check after it always runs.
        List<String> scripts = new CopyOnWriteArrayList<>();

        MediaJavaScriptInterface media = (MediaJavaScriptInterface) shadowOf(webView).getJavascriptInterface("_media");
        media.startAudio("Episode 1", wav.toURI().toString());
        // The 10 ms step gives the playback thread small clock moves.
        runUntil(() -> scripts.add(String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()))
                && scripts.stream().anyMatch(s -> s.startsWith("window.purple.media._onStatusChanged(") && s.contains("\"status\":\"PLAYING\"")), 10);
        // The service's own status stream agrees with what the page was told.
        assertEquals("PLAYING", service.statusUpdates().blockingFirst().getStatus());
        // The PLAYING report to the page carries the title passed to startAudio.
        assertTrue(scripts.stream().anyMatch(s -> s.contains("\"status\":\"PLAYING\"") && s.contains("Episode 1")));
        runUntil(() -> shadowOf(service).getLastForegroundNotification() != null, 10);
        assertNotNull(shadowOf(service).getLastForegroundNotification()); // playing: in the foreground, with its notification

        media.pauseAudio();
        runUntil(() -> "READY".equals(service.statusUpdates().blockingFirst().getStatus()), 10);
        assertEquals("READY", service.statusUpdates().blockingFirst().getStatus());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(45881)); // paused: its notification stays
    }

    /** Starts the app, installs the issue whose one page shows the given widgets, with its files (path, content), and opens it from the kiosk. */
    private PurplePresenterActivity openIssue(String issueId, String widgets, String... files) throws Exception {
        // setup() drives the splash screen through create, start and resume. The kiosk is reached
        // by following the intent it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The app's lifecycle manager gives access to the kiosk catalog, the download manager and
        // content opening used below.
        KioskLifecycleManager kioskContext = ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        // The issue appears only once the kiosk has loaded the catalog from the backend.
        runUntil(() -> issue(kioskContext, issueId) != null);
        BaseIssue issue = issue(kioskContext, issueId);

        // The package folder holds the cover stage built from the widgets, the default page list
        // and TOC, and then the extra files in order. A later path overwrites an earlier one.
        File folder = tmp.newFolder(issueId);
        write(folder, "cover.stxml", stage(widgets));
        write(folder, "pages.xml", PAGES);
        write(folder, "toc.xml", TOC);
        // Files come in path/content pairs. An odd count throws on the missing content.
        for (int i = 0; i < files.length; i += 2) {
            write(folder, files[i], files[i + 1]);
        }
        AtomicReference<Object> installed = new AtomicReference<>();
        // The install runs on the io scheduler. installed gets true on completion or the Throwable
        // on failure, so the assertion below shows the error.
        kioskContext.getDownloadManager().migrateContent(issue, folder).subscribeOn(Schedulers.io())
                .subscribe(() -> installed.set(true), installed::set);
        runUntil(() -> installed.get() != null);
        assertEquals(true, installed.get());

        // FADE is passed as the transition. The call returns whether opening was started.
        assertTrue(kioskContext.openContent(issueId, null, TransitionType.FADE));
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        // The reader intent comes from the kiosk activity, not from the app.
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        return Robolectric.buildActivity(PurplePresenterActivity.class, reader).setup().get();
    }

    private static String stage(String widgets) {
        // Widgets are placed in a 1000x800 stage with a single scene, so their x, y, width and
        // height are in that space.
        return "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>" + widgets + "</scene><switchTransition/></stage>";
    }

    private static boolean pdfReady(Activity reader, String widgetId) {
        PdfView view = find(reader, PdfView.class, widgetId);
        // Null until the widget's view is in the tree, which happens only after its page loads.
        return view != null && (boolean) field(field(view, "renderer"), "ready");
    }

    private static BaseIssue issue(KioskLifecycleManager kioskContext, String issueId) {
        // onErrorComplete turns a failed lookup, for example before the catalog has loaded, into
        // an empty result, so this returns null and callers keep polling.
        return kioskContext.getKioskManager().getIssueInfoById(issueId).subscribeOn(Schedulers.io()).onErrorComplete().blockingGet();
    }

    private static void write(File folder, String path, String content) throws Exception {
        File file = new File(folder, path);
        // Creates subfolders for nested paths such as web/page.html.
        file.getParentFile().mkdirs();
        // ISO-8859-1 maps each char below 256 to one byte, so strings made from binary data are
        // written back as the same bytes.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The web view asks for its page on a thread of its own (the content manager's database is not read on the main thread). */
    private static WebResourceResponse intercept(WebView webView, String url) throws Exception {
        // A bare GET request for the main frame with no headers, built for the client's
        // interception hook.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // supplyAsync runs the hook on the common pool, off the main thread, and get() waits for
        // its response or rethrows its failure.
        return CompletableFuture.supplyAsync(() -> shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request)).get();
    }

    /** A mono 16-bit PCM WAV file of silence. */
    private static byte[] wav(int sampleRate, int samples) {
        // A 44-byte header plus 2 bytes per sample. wav(8000, 8000) is 16044 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8. The format is PCM with 1 channel, a byte rate
        // of 2 × rate, a block align of 2 and 16 bits. The data size is 2 × samples.
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(sampleRate).putInt(2 * sampleRate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        // The body is never written, so it stays zero.
        return b.array();
    }

    /** A WebM file of a second of 16x16 VP8 video, 25 frames (their data is not read). */
    private static byte[] webm() {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Frames are 40 ms apart, so 25 of them span one second. Only the first is marked key with
        // 0x80.
        for (int i = 0; i < 25; i++) { // SimpleBlock: track 1, time (ms), key frame or not, data
            // The time is written big-endian on two bytes. For example, i = 24 gives 960 ms,
            // written as 0x03 and 0xC0.
            frames.writeBytes(ebml(0xA3, new byte[] {(byte) 0x81, (byte) (i * 40 >> 8), (byte) (i * 40), (byte) (i == 0 ? 0x80 : 0), 0}));
        }
        // Each ebml call nests the elements passed to it as its content. The frames are appended
        // raw, after the cluster's time element.
        return concat(ebml(0x1A45DFA3, ebml(0x4282, "webm".getBytes())), ebml(0x18538067, ebml(0x1549A966),
                ebml(0x1654AE6B, ebml(0xAE, ebml(0xD7, new byte[] {1}), ebml(0x83, new byte[] {1}), ebml(0x86, "V_VP8".getBytes()),
                        ebml(0xE0, ebml(0xB0, new byte[] {16}), ebml(0xBA, new byte[] {16})))),
                ebml(0x1F43B675, ebml(0xE7, new byte[] {0}), frames.toByteArray())));
    }

    /** An EBML element: its id, its size (on 8 bytes) and its content. */
    private static byte[] ebml(int id, byte[]... content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the id's bytes from the highest non-zero one down, keeping only the low 8 bits
        // each time. 0xA3 gives one byte, 0x4282 gives 0x42 then 0x82, and a four-byte id gives
        // all four.
        for (int shift = 24; shift >= 0; shift -= 8) {
            if (id >>> shift != 0) {
                out.write(id >>> shift);
            }
        }
        // The content is all the passed elements joined in order.
        byte[] data = concat(content);
        // Setting bit 56 makes the first of the 8 big-endian bytes 0x01, the EBML mark for an
        // 8-byte size. The length sits in the low bytes, so 5 bytes of content give 01 00 00 00 00
        // 00 00 05.
        out.writeBytes(ByteBuffer.allocate(8).putLong(data.length | 1L << 56).array());
        out.writeBytes(data);
        return out.toByteArray();
    }

    /**
     * Joins the byte arrays in the order given. With no arguments it returns an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static Object field(Object owner, String name) {
        try {
            // Only fields declared on the object's runtime class are found, not inherited ones. A
            // field kept in a superclass fails the lookup.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Wraps the failure so that a renamed or missing field fails the test without checked
            // exceptions at every call.
            throw new AssertionError(e);
        }
    }

    /**
     * Finds the first view of the type anywhere in the window, whatever its widget id.
     */
    private static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, null);
    }

    private static <T extends View> T find(Activity activity, Class<T> type, String widgetId) {
        return find(activity.getWindow().getDecorView(), type, widgetId);
    }

    private static <T extends View> T find(View view, Class<T> type, String widgetId) {
        // The first view of the type wins, checked before its children. With an id, the view is
        // cast to WidgetView and must be one, and its model's identifier must match.
        if (type.isInstance(view) && (widgetId == null || widgetId.equals(((WidgetView<?, ?>) view).getModel().getIdentifier()))) {
            return type.cast(view);
        }
        // Children are searched depth-first in child order, and the first match in any subtree
        // returns at once.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, widgetId);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view matches, which the waiting conditions treat as not yet loaded.
        return null;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Uses the default step of 200 ms per round.
        runUntil(done, 200);
    }

    /** Waits, letting the main looper's clock run on by the given step (the audio player's thread waits for that clock). */
    private static void runUntil(BooleanSupplier done, long stepMillis) throws Exception {
        // At most 400 rounds, each a 50 ms real sleep for background threads plus a looper move of
        // the given step. That is up to 20 s of real time and, at 200 ms, 80 s of looper time. It
        // returns silently when the rounds run out, leaving the caller's assertions to fail.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
    }
}
