/*
 * Exercises the HTML onboarding from the splash screen into the kiosk. Before each test a fresh
 * BackendStandIn serves an empty settings status, the splash is set up, and its config's private
 * onboardingEnabled flag is set true by reflection. The intent the splash then starts is kept and
 * reused to build a new kiosk activity for each simulated app start. closeFromPage closes the
 * onboarding through its page's JavaScript interface. The tests then check whether the fragment
 * returns at the next start or through the onboarding action URL.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragment;
import com.raltalor.purple.android.app.purple.onboarding.OnboardingJavascriptInterface;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.lang.reflect.Field;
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

/** The HTML onboarding (A20) from the app's start, with the onboarding switched on in the app's config. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendStandIn backend;

    /**
     * The kiosk intent recorded from the splash; each openKiosk builds a new activity from it,
     * standing for one more start of the app.
     */
    private Intent kioskIntent;

    @Before
    public void startAppWithOnboarding() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reflection writes the private field on the splash's config instance, so a renamed field
        // makes getDeclaredField throw NoSuchFieldException.
        Field enabled = AppConfigProvider.class.getDeclaredField("onboardingEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(splash.config, true);
        // The splash starts the kiosk only after its own work, so the looper is advanced until a
        // start is recorded; peek leaves it in place for the get below.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        kioskIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PurpleKioskActivity.class.getName(), kioskIntent.getComponent().getClassName());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void onboardingShowsOnceAndClosesFromItsPage() throws Exception {
        // The second openKiosk is the next start; closing without showAgain must leave no
        // onboarding fragment there.
        closeFromPage(openKiosk(), false);
        assertNull(openKiosk().getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG));
    }

    @Test
    public void onboardingClosedWithShowAgainShowsAtTheNextStart() throws Exception {
        // With showAgain true the onboarding must be pending again, so the next start shows it.
        closeFromPage(openKiosk(), true);
        assertNotNull(openKiosk().getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG));
    }

    @Test
    public void onboardingLinkShowsTheOnboardingPageAlsoWhenNoLongerPending() throws Exception {
        PurpleKioskActivity kiosk = openKiosk();
        closeFromPage(kiosk, false); // no longer pending
        // The action URL must be handled even though the onboarding is no longer pending; the
        // fragment may be added later, hence the wait.
        assertTrue(kiosk.actionUrlManager.handleActionUrl("purple://app/onboarding/app_start/open"));
        runUntil(() -> kiosk.getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG) != null);
        assertNotNull(kiosk.getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG));
        closeFromPage(kiosk, false);
    }

    private PurpleKioskActivity openKiosk() {
        return Robolectric.buildActivity(PurpleKioskActivity.class, kioskIntent).setup().get();
    }

    /**
     * Waits for the onboarding web view to load, checks that it shows the dynamic resource
     * onboarding/index.html, calls closeOnboarding on the _onboarding JavaScript interface as the
     * page would, then waits for the fragment to go. Throws a NullPointerException if no
     * onboarding fragment is present.
     */
    private static void closeFromPage(PurpleKioskActivity kiosk, boolean showAgain) throws Exception {
        HtmlOnboardingFragment onboarding = (HtmlOnboardingFragment) kiosk.getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG);
        PurpleWebView page = (PurpleWebView) onboarding.getView();
        runUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("purple://app/resource/dynamic/onboarding/index.html", shadowOf(page).getLastLoadedUrl());
        ((OnboardingJavascriptInterface) shadowOf(page).getJavascriptInterface("_onboarding")).closeOnboarding(showAgain);
        runUntil(() -> kiosk.getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG) == null);
        assertNull(kiosk.getSupportFragmentManager().findFragmentByTag(HtmlOnboardingFragment.TAG));
    }

    /**
     * Up to 400 rounds of a 50 ms sleep, each advancing the main looper's clock by 200 ms: about
     * 20 s real and 80 s simulated. It returns nothing, so callers assert afterwards.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
