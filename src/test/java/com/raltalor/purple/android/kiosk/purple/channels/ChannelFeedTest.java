/*
 * Robolectric tests for the channel feed. A local BackendStandIn serves a catalog whose news
 * publication is marked as a channel and holds two articles, next to a magazine issue that must
 * stay out of the feed. openArticle drives the splash, the kiosk, the feed link and a tap on one
 * article row; it records the feed's texts in feedTexts and returns the intent the tap started.
 * Each test then builds the reader from that intent. Article a1's package is a real archive built
 * from the page, contents and stage XML below, while a2's package is only 100 zero bytes, written
 * by the retry test.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.storytellingengine.android.widget.text.StorytellingTextView;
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
 * publication (property channel=true), and a tapped article opens in the reader's article mode, which downloads its
 * package and shows its page; an article whose package fails to download shows the error with a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedTest {

    /**
     * Page list with one page, alias storm at index 0, whose content is storm.stxml in the same
     * archive.
     */
    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKPage\"><property name=\"alias\" value=\"storm\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"storm.stxml\"/></bean></array></property></bean></beans>";
    /**
     * Table of contents naming the content creator, with one entry for the same storm alias.
     */
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Storm\"/><property name=\"alias\" value=\"storm\"/></bean>"
            + "</array></property></bean></beans>";
    /**
     * One scene with a single text frame; its text is what the first test looks for once the page
     * renders.
     */
    private static final String STAGE = "<stage id='stage' width='1000' height='1000' version='1.3.0'><scene id='scene1'>"
            + "<textFrame id='text1' x='0' y='0' width='500' height='100'><text><![CDATA[<p>Gale warning</p>]]></text></textFrame>"
            + "</scene><switchTransition/></stage>";

    // an article whose package at the backend is broken (anArticleWhosePackageFailsToDownloadOffersARetry writes it)
    private static final String A2 = "<issue issueId='a2' numberOfPages='1' pubDate='2020-01-02T00:00:00Z'><displayData displayName='Calm after'/>"
            + "<contentBundle contentBundleId='a2b' url='http://localhost:8089/a2.pkar' version='1' contentLength='100' numberOfPages='1'/></issue>";

    /**
     * Each test gets a fresh data folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    private File data;

    /**
     * Every TextView text of the feed at the moment of the tap, set by openArticle.
     */
    private List<String> feedTexts;

    @Before
    public void startBackend() throws Exception {
        data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // Builds the archive from file name and content pairs. Its byte length goes into a1's
        // contentLength below, so the declared size matches the served file.
        byte[] article = PurpleIssueContentManagerTest.xar("pages.xml", PAGES, "toc.xml", TOC, "storm.stxml", STAGE);
        Files.write(new File(data, "a1.pkar").toPath(), article);
        // Catalog: news carries channel=true with articles a1 and a2, and the magazine's i1 is the
        // issue the feed must not show.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='news'><displayData displayName='News'/>"
                + "<properties><property name='channel' value='true'/></properties>"
                + "<issue issueId='a1' numberOfPages='1' pubDate='2020-01-01T00:00:00Z'><displayData displayName='Storm ahead' displayDescription='Winds up to 100 km/h'/>"
                + "<contentBundle contentBundleId='a1b' url='http://localhost:8089/a1.pkar' version='1' contentLength='" + article.length + "' numberOfPages='1'/></issue>"
                + A2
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
        Intent reader = openArticle("Storm ahead");
        // The feed shows the titles and descriptions of both channel articles and nothing of the
        // magazine; on failure the feed texts are the message.
        assertTrue(feedTexts.toString(), feedTexts.contains("Storm ahead") && feedTexts.contains("Winds up to 100 km/h")
                && feedTexts.contains("Calm after") && !feedTexts.contains("January"));
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // The reader is told to use its channel presenter and which article to show.
        assertEquals("ChannelContentPresenter", reader.getStringExtra("EXTRA_CONTENT_PRESENTER"));
        assertEquals("a1", reader.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));

        PurplePresenterActivity presenter = Robolectric.buildActivity(PurplePresenterActivity.class, reader).setup().get();
        // Waits for the channel article loader and for the stage's text in a StorytellingTextView,
        // which needs the package downloaded and the page laid out.
        runUntil(() -> find(presenter.getSupportFragmentManager(), ChannelArticleContentLoaderFragment.class) != null
                && storyTexts(presenter.getWindow().getDecorView(), new ArrayList<>()).contains("Gale warning"));
        assertNotNull(find(presenter.getSupportFragmentManager(), ChannelArticleContentLoaderFragment.class));
        assertTrue(storyTexts(presenter.getWindow().getDecorView(), new ArrayList<>()).contains("Gale warning"));
    }

    @Test
    public void anArticleWhosePackageFailsToDownloadOffersARetry() throws Exception {
        // the channel has only that article, so that the reader does not fetch its neighbours
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='news'><displayData displayName='News'/>"
                + "<properties><property name='channel' value='true'/></properties>" + A2 + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        // The 100 bytes match the contentLength declared in A2, so the download completes and then
        // fails when the archive is read.
        Files.write(new File(data, "a2.pkar").toPath(), new byte[100]); // not a XAR archive (a missing one is "not found")
        PurplePresenterActivity presenter = Robolectric.buildActivity(PurplePresenterActivity.class, openArticle("Calm after")).setup().get();
        // Retry is a button, and buttons are TextViews, so texts finds its label.
        runUntil(() -> texts(presenter.getWindow().getDecorView(), new ArrayList<>()).contains("Retry"));
        List<String> shown = texts(presenter.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Retry") && shown.contains(presenter.getString(R.string.download_failed)));
        // No page was rendered.
        assertTrue(storyTexts(presenter.getWindow().getDecorView(), new ArrayList<>()).isEmpty());
    }

    /** From the launcher to the channel feed (its texts kept in feedTexts), then the article with this title tapped: the reader's intent. */
    private Intent openArticle(String title) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Goes on only once the splash has started the kiosk.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        KioskLifecycleManager kioskContext = ((KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        // Both catalogs contain a2, so once a2 is known the sync has stored the catalog and the
        // feed can list it.
        runUntil(() -> kioskContext.getKioskManager().getIssueById("a2").blockingGet() != null);

        // The feed link opens the channel feed in the kiosk.
        assertTrue(kioskContext.getActionUrlManager().handleActionUrl("purple://kiosk/feed/open"));
        // Waits for the recycler to exist and to have bound a row with this title.
        runUntil(() -> kiosk.findViewById(R.id.recylcer_channel_articles) != null
                && texts(kiosk.findViewById(R.id.recylcer_channel_articles), new ArrayList<>()).contains(title));
        ViewGroup articles = kiosk.findViewById(R.id.recylcer_channel_articles);
        feedTexts = texts(articles, new ArrayList<>());
        // Clicks each row whose texts include the title, matching rows by content, not by
        // position.
        for (int i = 0; i < articles.getChildCount(); i++) {
            if (texts(articles.getChildAt(i), new ArrayList<>()).contains(title)) {
                articles.getChildAt(i).performClick();
            }
        }
        // The tap starts the reader; its intent is returned without building the activity.
        runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
        return shadowOf(kiosk).getNextStartedActivity();
    }

    private static List<String> storyTexts(View view, List<String> found) {
        // StorytellingTextView is tested before ViewGroup and its children are not walked, so each
        // story text counts once.
        if (view instanceof StorytellingTextView) {
            found.add(((StorytellingTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                storyTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static List<String> texts(View view, List<String> found) {
        // Collects every TextView text in depth-first order, including empty texts and button
        // labels.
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
        // Polls up to 400 rounds of 50 ms real sleep and 200 ms of main-looper time. It returns
        // quietly on timeout, leaving the failure to the next assertion.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
