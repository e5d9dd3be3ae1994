package com.raltalor.purple.android.app.purple.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleEvent;
import com.raltalor.purple.android.app.lifecycle.AppLifecycleService;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.errors.ErrorDialogFragment;
import com.raltalor.purple.android.app.tracking.BaseTrackingService;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.cmp.ConsentPlatformStandIn;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.status.AccessDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.StatusDialogFragment;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        // Every test starts with a status holding empty settings; tests that need another status
        // add or overwrite files under status before calling startBackend.
        data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\": {}}".getBytes());
    }

    @After
    public void stopBackend() {
        // backend stays null until startBackend runs, so a test that ends before starting it does
        // not throw here.
        if (backend != null) backend.stop();
    }

    private void startBackend() throws Exception {
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
    }

    /** Starts the launcher activity and runs it until it starts another screen or shows a dialog. */
    private SplashActivity startApp() throws Exception {
        // @Config may swap in a subclass such as ConsentApp, which still passes this check.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PurpleApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's outcome comes asynchronously after the status request, so the test polls
        // until either a started activity or a shown dialog appears.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialog(splash) != null);
        return splash;
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        // Polls up to 400 times. Each round sleeps 50 ms of real time, so background threads such
        // as the HTTP call can progress, then advances the paused main looper by 200 ms. That adds
        // up to at most about 20 s of sleep; if done never holds, the loop simply ends and the
        // caller's assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static DialogFragment dialog(SplashActivity splash) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            // A fragment whose dialog is null has not shown it yet or has already dismissed it, so
            // only fragments with a dialog count.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void clickPositive(DialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main looper, such as starting an activity
        // or a new status request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusOkOpensTheKiosk() throws Exception {
        startBackend();
        // Reads the application's private moduleProvider field as a provider of the
        // AppLifecycleService. The test subscribes to the lifecycle events before the splash
        // starts, so the first event is recorded.
        java.lang.reflect.Field lifecycle = PurpleApplication.class.getDeclaredField("moduleProvider");
        lifecycle.setAccessible(true);
        io.reactivex.observers.TestObserver<AppLifecycleEvent> events = ((javax.inject.Provider<AppLifecycleService>) lifecycle.get(RuntimeEnvironment.getApplication()))
                .get().getLifecycleEvents().test();
        SplashActivity splash = startApp();
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppLifecycleEvent.Started.INSTANCE, events.values().get(0)); // the app's first screen starts it
    }

    @Test
    public void forbiddenShowsAccessDenied() throws Exception {
        // The empty status/app.403 file, alongside app.json, is what leads to the access-denied
        // dialog in this test.
        new File(data, "status/app.403").createNewFile();
        startBackend();
        assertTrue(dialog(startApp()) instanceof AccessDeniedDialogFragment);
    }

    @Test
    public void updateRequiredShowsForceUpdateWithItsUrl() throws Exception {
        // The body of app.426 is the URL that the dialog's positive button then opens with
        // ACTION_VIEW.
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
        // No backend runs yet, so the status request fails and the splash shows the status dialog.
        // Starting the backend before clicking retry lets the second attempt reach the kiosk.
        SplashActivity splash = startApp();
        DialogFragment dialog = dialog(splash);
        assertTrue(dialog instanceof StatusDialogFragment);
        startBackend();
        clickPositive(dialog);
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = ConsentApp.class)
    public void theConsentChoiceOnTheSplashAndInThePrivacyManagerSwitchesTracking() throws Exception {
        // The splash is built directly, not through startApp, because this test waits for the
        // consent container to become visible rather than for a started screen or a dialog.
        startBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup consent = splash.findViewById(R.id.consent_container);
        runUntil(() -> consent.getVisibility() == View.VISIBLE);
        TrackingManager tracking = (TrackingManager) injected("trackingProvider");
        // Before any consent choice, every tracking service is disabled.
        assertTrue(tracking.getTrackingServices().stream().noneMatch(service -> ((BaseTrackingService) service).isEnabled()));
        find(consent, ConsentPlatformStandIn.ACCEPT).performClick();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(View.GONE, consent.getVisibility());
        Intent kioskIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PurpleKioskActivity.class.getName(), kioskIntent.getComponent().getClassName());
        // Tracking is switched on asynchronously after the choice, so the check is polled rather
        // than asserted at once.
        BooleanSupplier trackingOn = () -> tracking.getTrackingServices().stream().anyMatch(service -> ((BaseTrackingService) service).isEnabled());
        runUntil(trackingOn);
        assertTrue(trackingOn.getAsBoolean());

        // The kiosk is started from the splash's own intent, giving the privacy-manager link an
        // activity to show its dialog in.
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, kioskIntent).setup().get();
        assertTrue(((ActionUrlManager) injected("actionUrlManagerProvider")).handleActionUrl("purple://app/consent/privacy_manager/open"));
        runUntil(() -> find(kiosk.getSupportFragmentManager(), PrivacyManagerDialogFragment.class) != null);
        DialogFragment privacy = find(kiosk.getSupportFragmentManager(), PrivacyManagerDialogFragment.class);
        assertTrue(privacy.getDialog().isShowing());
        // The reject button is searched for inside the dialog's own window, because a dialog is
        // not part of the activity's view tree.
        find((ViewGroup) privacy.getDialog().getWindow().getDecorView(), ConsentPlatformStandIn.REJECT).performClick();
        runUntil(() -> privacy.getDialog() == null);
        // The fragment's dialog becomes null once dismissed; the assertion also accepts a dialog
        // that still exists but no longer shows.
        assertTrue(privacy.getDialog() == null || !privacy.getDialog().isShowing());
        runUntil(() -> !trackingOn.getAsBoolean());
        assertTrue(!trackingOn.getAsBoolean());
    }

    @Test
    @Config(application = PreviewApp.class)
    public void theErrorsBufferedInThePreviewAppShowOverTheKiosk() throws Exception {
        // the server's resources zip has a broken menu file
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "res.zip")))) {
            // The entry holds truncated XML, so parsing default/navigation.xml fails.
            zip.putNextEntry(new ZipEntry("default/navigation.xml"));
            zip.write("<menu><navigation".getBytes());
        }
        Files.write(new File(data, "status/app.json").toPath(),
                "{\"resourcesLastModified\":5,\"resourcesUrl\":\"http://localhost:8089/res.zip\",\"settings\":{}}".getBytes());
        startBackend();
        SplashActivity splash = startApp();
        clickPositive(dialog(splash)); // the preview app's notice
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The error from the broken menu file shows over the kiosk as a dialog containing the text
        // "app menu", and that dialog belongs to an ErrorDialogFragment.
        runUntil(() -> shownDialog("app menu") != null);
        assertNotNull(shownDialog("app menu"));
        assertNotNull(find(kiosk.getSupportFragmentManager(), ErrorDialogFragment.class));
    }

    /** The app built with a consent management platform: the stand-in of its vendor's SDK named in its resources. */
    public static class ConsentApp extends PurpleApplication {
        /**
         * name and value are protected instance fields, so PreviewApp's instance initializer can
         * replace them after these initializers run and before getResources is called.
         */
        protected int name = R.string.consent_management_platform;
        protected String value = ConsentPlatformStandIn.class.getName();
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is built lazily, once a base context exists; before that, the call falls
            // through to the real resources.
            if (resources == null && getBaseContext() != null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only getString(int) with that one id returns the replacement; every
                        // other id, and every other lookup method, goes to the real resources.
                        return id == name ? value : super.getString(id);
                    }
                };
            }
            return resources != null ? resources : super.getResources();
        }
    }

    /** The preview app: its {@code mode} resource is TEST. */
    public static class PreviewApp extends ConsentApp {
        {
            // Replacing ConsentApp's single name and value pair means this app overrides only the
            // mode string, and the consent platform string is the real one.
            name = R.string.mode;
            value = "TEST";
        }
    }

    private static Object injected(String name) throws Exception {
        // Reads the application's injector field, then the named Provider field on that injector,
        // and returns what the provider gives.
        return ((javax.inject.Provider<?>) field(field(RuntimeEnvironment.getApplication(), "injector"), name)).get();
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        // Walks up the class chain because the field may be declared in a superclass, as it is for
        // the nested test applications. NoSuchFieldException is thrown only after the top of the
        // chain is passed.
        while (type != null) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The dialog on screen that shows the given text. */
    private static android.app.Dialog shownDialog(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // isShowing is checked as well, so a dialog that was shown and later dismissed is not
            // returned.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    /** The view showing the given text. */
    private static View find(View view, String text) {
        // Depth-first search that checks a view before its children and returns the first TextView
        // whose text equals the given string exactly; buttons match too, since they are TextViews.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        // Depth-first through child fragment managers, returning the first fragment of the type in
        // list order, or null if none matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }
}
