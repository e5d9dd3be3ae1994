package com.raltalor.purple.storytellingengine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.script.engine.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.widget.action.JumpToPageWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.image.StorytellingImageView;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupView;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleView;
import com.raltalor.purple.storytellingengine.android.widget.text.StorytellingTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The engine renders stage files it reads through a ResourceStore over a folder. */
@RunWith(RobolectricTestRunner.class)
public class StorytellingEngineTest {

    private static final String PAGE = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='300'><text><![CDATA[<p>Hello stage</p>]]></text></textFrame>"
            + "<image id='image1' imageURL='img/a.png' x='500' y='0' width='400' height='300'/>"
            + "<rect id='toggle' x='0' y='400' width='100' height='100'><activate><togglePopup popupID='popup1'/></activate></rect>"
            + "<rect id='jump' x='200' y='400' width='100' height='100'><activate><jumpToPage pageID='page2'/></activate></rect>"
            + "<rect id='script' x='400' y='400' width='100' height='100'><activate><scriptAction jsFunction='greet()'/></activate></rect>"
            + "<popup id='popup1'><rect id='inside' x='0' y='0' width='10' height='10'/></popup>"
            + "</scene><switchTransition/></stage>";

    // three widgets fading in over a second, their time the scene's (1.25 s) as far as a long text is scrolled
    private static final String ANIMATED = "<stage id='stage' width='1000' height='800' version='1.3.0'><scene id='scene1' duration='1.25'>"
            + "<signalInput outputRef='time' property='currentAnimationTime' formula='{{contentOffsetRel}} * {{duration}}'/>"
            + "<textFrame id='long' x='500' y='0' width='500' height='300' scrollingDirection='y'><textScrollingOutput id='time'/>"
            + "<text><![CDATA[" + "<p>Lorem ipsum dolor sit amet.</p>".repeat(100) + "]]></text></textFrame>"
            + fadeIn("linear", "") + fadeIn("easeIn", " timingFunction='ease-in'") + fadeIn("endless", " loop='endless'")
            + "</scene><switchTransition/></stage>";

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<WidgetAction> actions = new ArrayList<>();

    private final List<Throwable> failures = new ArrayList<>();

    private final Listener listener = new Listener();

    private final ActionListener actionListener = actions::add; // the config holds listeners weakly

    private final List<String> scripts = new ArrayList<>();

    private final ScriptEngine scriptEngine = new ScriptEngine() {
        @Override public void evaluate(String script, Object[] args) { scripts.add(script); }
        @Override public void handleMessage(String messageName, Object[] payload) { }
    };

    private Activity activity;

    @Before
    public void writePage() throws IOException {
        write("page1.stxml", PAGE.getBytes(StandardCharsets.UTF_8));
        write("broken.stxml", "<stage id='stage'><scene".getBytes(StandardCharsets.UTF_8));
        write("img/a.png", Base64.decode(PNG, Base64.DEFAULT));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // text.css is left out: cssparser's handler loses its stack under Robolectric's instrumentation (EmptyStackException)
    @Test
    public void rendersTextAndImageTogglesPopupPassesJumpToPageOnAndHandsScriptsToTheScriptEngine() {
        StorytellingEngine engine = load("page1.stxml");
        waitFor(() -> engine.isReady() && find(engine.getView(), StorytellingTextView.class).getText().length() > 0
                && find(engine.getView(), StorytellingImageView.class).getImageDrawable() != null);

        assertEquals("Hello stage", find(engine.getView(), StorytellingTextView.class).getText().toString());
        PopupView popup = find(engine.getView(), PopupView.class);
        assertEquals(View.INVISIBLE, popup.getVisibility());
        View toggle = engine.getView().findViewWithTag("toggle");
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, popup.getVisibility());
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, popup.getVisibility());

        ((RectangleView) engine.getView().findViewWithTag("jump")).performClick();
        assertEquals("page2", ((JumpToPageWidget) actions.get(0)).getPageId());

        engine.getView().findViewWithTag("script").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("greet()"), scripts);
        assertEquals(1, actions.size());
    }

    @Test
    public void animationsFollowTheScrolledTextTheirTimingFunctionAndLoop() throws IOException {
        write("animated.stxml", ANIMATED.getBytes(StandardCharsets.UTF_8));
        StorytellingEngine engine = load("animated.stxml");
        waitFor(() -> engine.isReady() && find(engine.getView(), StorytellingTextView.class).getChildAt(0).getHeight() > 600);
        StorytellingTextView text = find(engine.getView(), StorytellingTextView.class);
        View linear = engine.getView().findViewWithTag("linear");
        int end = text.getChildAt(0).getHeight() - text.getHeight();

        text.scrollTo(0, Math.round(end * 0.4f)); // 500 ms
        assertEquals(0.5f, linear.getAlpha(), 0.01f);
        assertTrue(engine.getView().findViewWithTag("easeIn").getAlpha() < 0.4f); // ease-in: behind the linear one
        text.scrollTo(0, end); // 1250 ms
        assertEquals(1f, linear.getAlpha(), 0.01f);
        assertEquals(0.25f, engine.getView().findViewWithTag("endless").getAlpha(), 0.01f); // started again
        text.scrollTo(0, 0);
        assertEquals(0f, linear.getAlpha(), 0.01f);
    }

    @Test
    public void aStageFileThatDoesNotParseFailsTheLoad() {
        StorytellingEngine engine = load("broken.stxml");
        waitFor(() -> !failures.isEmpty());
        assertTrue(failures.get(0) instanceof StorytellingParserException);
        assertFalse(engine.isReady());
    }

    private StorytellingEngine load(String page) {
        StorytellingConfig config = new StorytellingConfig.Builder().setResourceStore(new FolderStore(folder.getRoot()))
                .setEngineListener(listener).setActionListener(actionListener).setAppConfiguration(scriptEngine).build();
        StorytellingEngine engine = DisplayInfo.forActivity(activity).getOrCreateEngine(config);
        activity.setContentView(engine.getView());
        engine.load(page);
        engine.setPlayWhenReady(true);
        return engine;
    }

    private static String fadeIn(String id, String animationAttributes) {
        return "<rect id='" + id + "' x='0' y='0' width='100' height='100'><event type='enter'><keyFrameAnimation duration='1'"
                + animationAttributes + "><keyFrame keyTime='0'><alpha value='0'/></keyFrame>"
                + "<keyFrame keyTime='1'><alpha value='1'/></keyFrame></keyFrameAnimation></event></rect>";
    }

    private void write(String path, byte[] content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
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

    private final class Listener implements EngineListener {
        @Override public void onEngineReady(StorytellingEngine engine) { }
        @Override public void onEngineLoading(String filename, StorytellingEngine engine) { }
        @Override public void onEngineLoadFailed(String filename, Throwable e) { failures.add(e); }
        @Override public void onEngineStartPlaying(StorytellingEngine engine) { }
        @Override public void onEngineStopPlaying(StorytellingEngine engine) { }
        @Override public void onEngineDestroyed(StorytellingEngine engine) { }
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
