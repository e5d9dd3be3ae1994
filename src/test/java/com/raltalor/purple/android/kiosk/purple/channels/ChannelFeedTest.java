package com.raltalor.purple.android.kiosk.purple.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
 * The channel feed from the app's start: {@code purple://kiosk/feed/open} shows the articles of the catalog's channel
 * publication (property channel=true), and a tapped article opens in the reader's article mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='news'><displayData displayName='News'/>"
                + "<properties><property name='channel' value='true'/></properties>"
                + "<issue issueId='a1' numberOfPages='1' pubDate='2020-01-01T00:00:00Z'><displayData displayName='Storm ahead' displayDescription='Winds up to 100 km/h'/></issue>"
                + "<issue issueId='a2' numberOfPages='1' pubDate='2020-01-02T00:00:00Z'><displayData displayName='Calm after'/></issue>"
                + "</publication><publication publicationId='mag'><displayData displayName='Magazine'/>"
                + "<issue issueId='i1' numberOfPages='2' pubDate='2020-01-01T00:00:00Z'><displayData displayName='January'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theChannelShowsItsArticlesAndATappedArticleOpensInArticleMode() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        KioskLifecycleManager kioskContext = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        runUntil(() -> kioskContext.getKioskManager().getIssueById("a1").blockingGet() != null);

        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/feed/open"));
        runUntil(() -> kiosk.findViewById(R.id.recylcer_channel_articles) != null
                && ((ViewGroup) kiosk.findViewById(R.id.recylcer_channel_articles)).getChildCount() == 2);
        ViewGroup articles = kiosk.findViewById(R.id.recylcer_channel_articles);
        List<String> shown = texts(articles, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Storm ahead") && shown.contains("Winds up to 100 km/h") && shown.contains("Calm after") && !shown.contains("January"));

        articles.getChildAt(0).performClick();
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        Intent reader = shadowOf(kiosk).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("ChannelContentPresenter", reader.getStringExtra("EXTRA_CONTENT_PRESENTER"));
        assertEquals("a1", reader.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
