package com.raltalor.purple.android.kiosk.purple.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.kiosk.purple.DeleteIssueDialogFragment;
import com.raltalor.purple.android.kiosk.purple.DownloadErrorDialogFragment;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An issue's download, install and delete from the issue cell of the kiosk grid, from the app's start, with the issue's
 * package served by the backend stand-in at the catalog's contentBundle url; a failed download and an unknown issue's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h2000dp")
public class IssueDownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "i1.pkar").toPath(), PurpleIssueContentManagerTest.xar("pages.xml", "<beans/>", "toc.xml", "<beans/>", "page1.stxml", "<stage/>"));
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='daily'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' pubDate='2026-01-01T00:00:00Z' numberOfPages='1' version='1'><displayData displayName='January'/>"
                + "<contentBundle contentBundleId='b1' url='http://localhost:8089/i1.pkar' version='1' contentLength='"
                + new File(data, "i1.pkar").length() + "' numberOfPages='1'/></issue>"
                + "<issue issueId='i2' pubDate='2026-02-01T00:00:00Z' numberOfPages='1' version='1'><displayData displayName='February'/>"
                + "<contentBundle contentBundleId='b2' url='http://localhost:8089/missing.pkar' version='1' contentLength='100' numberOfPages='1'/></issue>"
                + "</publication></kiosk>").getBytes(StandardCharsets.UTF_8));
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void downloadFromTheCellInstallsTheIssueAndDeleteRemovesIt() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        Button control = cell(kiosk, "January").findViewById(R.id.btn_issue_control);
        assertEquals(kiosk.getString(R.string.download), control.getText().toString());

        control.performClick();
        runUntil(() -> kiosk.getString(R.string.kiosk_issue_open).contentEquals(control.getText()));
        assertEquals(kiosk.getString(R.string.kiosk_issue_open), control.getText().toString());
        File issueFolder = new File(AndroidContentManager.getInstance(RuntimeEnvironment.getApplication())
                .getInternalStorage().blockingGet().getPath(), "daily/i1");
        assertTrue(new File(issueFolder, "1/page1.stxml").isFile());

        cell(kiosk, "January").findViewById(R.id.btn_delete_issue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = find(kiosk.getSupportFragmentManager(), DeleteIssueDialogFragment.class);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> kiosk.getString(R.string.download).contentEquals(control.getText()));
        assertEquals(kiosk.getString(R.string.download), control.getText().toString());
        assertFalse(new File(issueFolder, "1").exists());
    }

    @Test
    public void aFailedDownloadShowsTheDownloadErrorDialog() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        cell(kiosk, "February").findViewById(R.id.btn_issue_control).performClick();
        runUntil(() -> find(kiosk.getSupportFragmentManager(), DownloadErrorDialogFragment.class) != null);
        DialogFragment error = find(kiosk.getSupportFragmentManager(), DownloadErrorDialogFragment.class);
        assertNotNull(error);
        assertTrue(error.getDialog().isShowing());
    }

    @Test
    public void linkToAnUnknownIssueShowsIssueNotFound() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        Object manager = injected("actionUrlManagerProvider");
        ((com.raltalor.purple.android.app.ActionUrlManager) manager).handleActionUrl("purple://kiosk/issue/nope/open");
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(kiosk.getString(R.string.dialog_issue_not_found_title), shadowOf(dialog).getTitle().toString());
    }

    private static Object injected(String name) throws Exception {
        java.lang.reflect.Field field = RuntimeEnvironment.getApplication().getClass().getDeclaredField("injector");
        field.setAccessible(true);
        Object injector = field.get(RuntimeEnvironment.getApplication());
        java.lang.reflect.Field provider = injector.getClass().getDeclaredField(name);
        provider.setAccessible(true);
        return ((javax.inject.Provider<?>) provider.get(injector)).get();
    }

    private PurpleKioskActivity openKiosk() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        runUntil(() -> findCell(kiosk.findViewById(R.id.grid_issues), "February") != null);
        return kiosk;
    }

    private static KioskIssueInfoView cell(PurpleKioskActivity kiosk, String title) {
        KioskIssueInfoView cell = findCell(kiosk.findViewById(R.id.grid_issues), title);
        assertNotNull(title, cell);
        return cell;
    }

    private static KioskIssueInfoView findCell(View view, String title) {
        if (view instanceof KioskIssueInfoView
                && title.contentEquals(((TextView) view.findViewById(R.id.txt_issue_title)).getText())) {
            return (KioskIssueInfoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KioskIssueInfoView found = findCell(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
