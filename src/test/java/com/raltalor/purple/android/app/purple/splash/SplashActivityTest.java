package com.raltalor.purple.android.app.purple.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.status.AccessDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.StatusDialogFragment;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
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

/**
 * The app's start: {@link PurpleApplication} initializes, the launcher {@link SplashActivity} asks the backend
 * stand-in for the app status and leads to the kiosk or to the status dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;

    private BackendStandIn backend;

    @Before
    public void dataFolder() throws Exception {
        data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes());
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private void startBackend() throws Exception {
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    /** Starts the launcher activity and runs it until it starts another screen or shows a dialog. */
    private SplashActivity startApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PurpleApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialog(splash) != null);
        return splash;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static DialogFragment dialog(SplashActivity splash) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void clickPositive(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusOkOpensTheKiosk() throws Exception {
        startBackend();
        SplashActivity splash = startApp();
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forbiddenShowsAccessDenied() throws Exception {
        new File(data, "status/app.403").createNewFile();
        startBackend();
        assertTrue(dialog(startApp()) instanceof AccessDeniedDialogFragment);
    }

    @Test
    public void updateRequiredShowsForceUpdateWithItsUrl() throws Exception {
        Files.write(new File(data, "status/app.426").toPath(), "https://example.org/update".getBytes());
        startBackend();
        SplashActivity splash = startApp();
        DialogFragment dialog = dialog(splash);
        assertTrue(dialog instanceof ForceUpdateDialogFragment);
        clickPositive(dialog);
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.org/update", update.getDataString());
    }

    @Test
    public void noServerShowsStatusDialogAndRetryOpensTheKiosk() throws Exception {
        SplashActivity splash = startApp();
        DialogFragment dialog = dialog(splash);
        assertTrue(dialog instanceof StatusDialogFragment);
        startBackend();
        clickPositive(dialog);
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
