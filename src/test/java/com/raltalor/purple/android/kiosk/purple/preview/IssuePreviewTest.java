package com.raltalor.purple.android.kiosk.purple.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.purple.OfflineDialogFragment;
import com.raltalor.purple.android.kiosk.purple.service.PurpleIssueContentManagerTest;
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
 * The issue preview from the app's start: {@code purple://kiosk/issue/{id}/preview} opens the preview screen with the
 * issue's info and the cell that downloads its preview package; once downloaded, the preview's pages are listed and a
 * page opens in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuePreviewTest {

    private static final String PAGES = "<beans><bean id=\"pages\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKPage\"><property name=\"alias\" value=\"cover\"/><property name=\"pageIndex\" type=\"integer\" value=\"0\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"page1.stxml\"/></bean>"
            + "<bean class=\"PKPage\"><property name=\"alias\" value=\"intro\"/><property name=\"pageIndex\" type=\"integer\" value=\"1\"/>"
            + "<property name=\"URL\" type=\"url\" value=\"page2.stxml\"/></bean></array></property></bean></beans>";
    private static final String TOC = "<beans><bean id=\"PKCONTENTCREATOR\" class=\"PKContentCreator\"><property name=\"name\" value=\"Composer\"/>"
            + "<property name=\"version\" type=\"integer\" value=\"200\"/></bean><bean id=\"toc\" class=\"PKArray\"><property name=\"data\"><array>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Cover story\"/><property name=\"alias\" value=\"cover\"/></bean>"
            + "<bean class=\"PKTOCEntry\"><property name=\"title\" value=\"Editorial\"/><property name=\"alias\" value=\"intro\"/></bean>"
            + "</array></property></bean></beans>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        byte[] preview = PurpleIssueContentManagerTest.xar("pages.xml", PAGES, "toc.xml", TOC,
                "page1.stxml", "<stage>cover</stage>", "page2.stxml", "<stage>intro</stage>");
        Files.write(new File(data, "pv.pkar").toPath(), preview);
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' paid='true' numberOfPages='40' pubDate='2020-01-01T00:00:00Z'>"
                + "<product productId='com.example.i1'/><displayData displayName='January' displayDescription='The first issue'/>"
                + "<contentBundle contentBundleId='b1' url='http://localhost:8089/i1.pkar' version='1' numberOfPages='40'/>"
                + "<preview nodeId='pv1' numberOfPages='2'><contentBundle contentBundleId='pv1' url='http://localhost:8089/pv.pkar'"
                + " version='1' contentLength='" + preview.length + "' numberOfPages='2'/></preview></issue></publication></kiosk>")
                .getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From the launcher to the kiosk, then the preview URL until the kiosk (its catalog synced) starts the preview. */
    private KioskIssuePreviewActivity openPreview(String url) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent kioskIntent = shadowOf(splash).getNextStartedActivity();
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, kioskIntent).setup().get();
        java.lang.reflect.Field field = com.raltalor.purple.android.app.purple.PurpleBaseActivity.class.getDeclaredField("actionUrlManager");
        field.setAccessible(true);
        com.raltalor.purple.android.app.ActionUrlManager actionUrlManager = (com.raltalor.purple.android.app.ActionUrlManager) field.get(kiosk);
        Intent preview = null;
        for (int i = 0; i < 20 && preview == null; i++) {
            assertTrue(actionUrlManager.handleActionUrl(url));
            runUntil(() -> shadowOf(kiosk).peekNextStartedActivity() != null);
            preview = shadowOf(kiosk).getNextStartedActivity();
        }
        assertNotNull(preview);
        assertEquals(KioskIssuePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return Robolectric.buildActivity(KioskIssuePreviewActivity.class, preview).setup().get();
    }

    @Test
    public void previewShowsTheIssueAndItsDownloadedPagesAndAPageOpensInTheReader() throws Exception {
        KioskIssuePreviewActivity activity = openPreview("purple://kiosk/issue/i1/preview");
        runUntil(() -> activity.findViewById(R.id.container_download) != null);
        assertEquals("January (Preview)", ((TextView) activity.findViewById(R.id.txt_issue_title)).getText().toString());

        activity.findViewById(R.id.container_download).performClick();
        runUntil(() -> texts(activity.findViewById(R.id.recycler_issue_preview)).contains("Editorial"));
        List<String> pages = texts(activity.findViewById(R.id.recycler_issue_preview));
        assertTrue(pages + " " + diagnosis(activity), pages.contains("Cover story") && pages.contains("Editorial"));

        View page = findItemWithText(activity.findViewById(R.id.recycler_issue_preview), "Editorial");
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
    }

    @Test
    public void offlineTapOnTheDownloadCellShowsTheOfflineDialog() throws Exception {
        KioskIssuePreviewActivity activity = openPreview("purple://kiosk/issue/i1/preview");
        runUntil(() -> activity.findViewById(R.id.container_download) != null);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.container_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(OfflineDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }

    private static String diagnosis(KioskIssuePreviewActivity activity) throws Exception {
        Object context = ((com.raltalor.purple.android.app.purple.kiosk.KioskHost) RuntimeEnvironment.getApplication()).getKioskLifecycleManager();
        java.lang.reflect.Field field = context.getClass().getDeclaredField("issueContentManager");
        field.setAccessible(true);
        com.raltalor.purple.android.kiosk.IssueContentManager manager = (com.raltalor.purple.android.kiosk.IssueContentManager) field.get(context);
        com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue preview = ((com.raltalor.purple.android.kiosk.purple.PurpleKioskContext) context)
                .getKioskManager().getIssueById("i1").blockingGet().getPreview();
        com.raltalor.purple.android.kiosk.IssueState state = manager.observeIssueState(preview).blockingFirst();
        String bundle;
        try {
            bundle = String.valueOf(com.raltalor.purple.android.commons.bundle.ContentBundleLoader.load(manager.getIssueContent(preview.getName2())).blockingGet().getNavigations().size());
        } catch (Exception e) {
            bundle = e.toString();
        }
        return "finishing=" + activity.isFinishing() + " offline=" + (activity.getSupportFragmentManager().findFragmentByTag(
                com.raltalor.purple.android.kiosk.purple.OfflineDialogFragment.TAG) != null) + " state=" + state.getInstallState() + "/"
                + state.getDownloadState() + " bundle=" + bundle;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View findItemWithText(ViewGroup recycler, String text) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).contains(text)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }
}
