package com.raltalor.purple.storytellingengine.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.raltalor.purple.storytellingengine.android.ActionListener;
import com.raltalor.purple.storytellingengine.android.DisplayInfo;
import com.raltalor.purple.storytellingengine.android.EngineListener;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.media.video.ExoPlayerView;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reader's PDF, audio, video and web widgets, rendered by the engine from stage files in a folder. */
@RunWith(RobolectricTestRunner.class)
public class ReaderWidgetsTest {

    // two pages: a landscape 200x100 pt page, then a portrait one
    private static final String PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 100 400] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    private final List<WidgetAction> actions = new ArrayList<>();

    private final ActionListener actionListener = actions::add;

    private final EngineListener listener = new EngineListener() { // the config holds it weakly
        @Override public void onEngineReady(StorytellingEngine engine) { }
        @Override public void onEngineLoading(String filename, StorytellingEngine engine) { }
        @Override public void onEngineLoadFailed(String filename, Throwable e) { throw new AssertionError(e); }
        @Override public void onEngineStartPlaying(StorytellingEngine engine) { }
        @Override public void onEngineStopPlaying(StorytellingEngine engine) { }
        @Override public void onEngineDestroyed(StorytellingEngine engine) { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pdfWidgetShowsTheFirstPageOfTheDocument() throws Exception {
        write("doc.pdf", PDF);
        StorytellingEngine engine = load(scene("<pdf id='pdf1' contentURL='doc.pdf' generateThumbnail='true' x='0' y='0' width='400' height='200'/>"));
        File thumbnail = new File(folder.getRoot(), "cache/pdf_thumbs/doc.png");
        waitFor(() -> engine.isReady() && thumbnail.length() > 0 && (boolean) field(field(find(engine.getView(), PdfView.class), "renderer"), "ready"));

        Object renderer = field(find(engine.getView(), PdfView.class), "renderer");
        int density = activity.getResources().getDisplayMetrics().densityDpi;
        assertEquals(200 * density / 72, (float) field(renderer, "pageWidth"), 1);
        assertEquals(100 * density / 72, (float) field(renderer, "pageHeight"), 1);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnail.getPath(), size);
        assertEquals(size.outWidth, 2 * size.outHeight, 1);
    }

    @Test
    public void audioActionsPlayAndPauseTheAudioWidget() throws Exception {
        write("sound.mp3", "ID3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder.getRoot(), "sound.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        StorytellingEngine engine = load(scene("<audio id='a1' contentURL='sound.mp3' showControls='true' x='0' y='0' width='300' height='50'/>"
                + "<rect id='play' x='0' y='100' width='50' height='50'><activate><playAudio audioID='a1'/></activate></rect>"
                + "<rect id='pause' x='100' y='100' width='50' height='50'><activate><pauseAudio audioID='a1'/></activate></rect>"));
        waitFor(() -> engine.isReady() && find(engine.getView(), AudioPlayerView.class) != null);
        AudioPlayerView player = find(engine.getView(), AudioPlayerView.class);
        assertFalse(player.isPlaying());

        engine.getView().findViewWithTag("play").performClick();
        waitFor(player::isPlaying);
        engine.getView().findViewWithTag("pause").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
    }

    @Test
    public void videoWidgetPreparesItsFileInTheExoPlayerView() throws Exception {
        write("clip.mp4", "ftyp");
        StorytellingEngine engine = load(scene("<video id='v1' contentURL='clip.mp4' showControls='true' x='0' y='0' width='400' height='300'/>"));
        waitFor(() -> engine.isReady() && find(engine.getView(), ExoPlayerView.class) != null
                && ((SimpleExoPlayer) field(find(engine.getView(), ExoPlayerView.class), "player")).getCurrentMediaItem() != null);

        SimpleExoPlayer player = (SimpleExoPlayer) field(find(engine.getView(), ExoPlayerView.class), "player");
        assertEquals(Uri.parse(new File(folder.getRoot(), "clip.mp4").getAbsolutePath()), player.getCurrentMediaItem().playbackProperties.uri);
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void webWidgetLoadsItsPackagePageThroughStcontentAndPassesLinksOn() throws Exception {
        write("web/page.html", "<html><head></head><body><a href='pkapp://navigate/next'>next</a></body></html>");
        StorytellingEngine engine = load(scene("<webView id='web1' url='web/page.html' x='0' y='0' width='400' height='300'/>"));
        waitFor(() -> engine.isReady() && find(engine.getView(), WebView.class) != null
                && shadowOf(find(engine.getView(), WebView.class)).getLastLoadedUrl() != null);

        WebView webView = find(engine.getView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("stcontent://" + engine.getConfig().getId() + "/web/page.html", url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse page = client.shouldInterceptRequest(webView, request(url));
        assertEquals(200, page.getStatusCode());
        String html = IOUtils.toString(page.getData(), StandardCharsets.UTF_8);
        assertTrue(html.contains("_eventListenerInterceptor") && html.contains("pkapp://navigate/next"));
        assertEquals(404, client.shouldInterceptRequest(webView, request("stcontent://x/web/missing.html")).getStatusCode());

        assertTrue(client.shouldOverrideUrlLoading(webView, "pkapp://navigate/next"));
        assertEquals("pkapp://navigate/next", ((ActionUrlAction) actions.get(0)).getUrl());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static String scene(String widgets) {
        return "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>" + widgets
                + "</scene><switchTransition/></stage>";
    }

    private StorytellingEngine load(String stage) throws IOException {
        write("page.stxml", stage);
        StorytellingConfig config = new StorytellingConfig.Builder().setResourceStore(new FolderStore(folder.getRoot()))
                .setEngineListener(listener).setActionListener(actionListener).build();
        StorytellingEngine engine = DisplayInfo.forActivity(activity).getOrCreateEngine(config);
        activity.setContentView(engine.getView());
        engine.load("page.stxml");
        engine.setPlayWhenReady(true);
        return engine;
    }

    private void write(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The files in a folder, as the app's content store serves them. */
    private static final class FolderStore implements ResourceStore {

        private final File root;

        FolderStore(File root) {
            this.root = root;
        }

        @Override public boolean hasResource(String path) { return new File(root, path).isFile(); }
        @Override public InputStream openResource(String path) throws IOException { return new FileInputStream(new File(root, path)); }
        @Override public void removeResource(String path) { new File(root, path).delete(); }
        @Override public String readResourcePath(String path) { return new File(root, path).getAbsolutePath(); }
        @Override public File getCacheDirectory() { return new File(root, "cache"); }
    }
}
