/*
 * Robolectric tests that take the action-URL manager from the routing activity and check what the
 * app's own action URLs open: the feedback URL starts a mail intent with subject and app version
 * filled in, and the app-info URL starts a screen whose licence list fills. A further test checks
 * that application start loads exactly one plugin, the Crashlytics one, while no Firebase app is
 * initialised. Asynchronous results are awaited with waitFor, which sleeps and drains the main
 * looper between checks.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.plugin.PurplePlugin;
import com.raltalor.purple.android.plugin.firebase.crashlytics.FirebaseCrashlyticsPlugin;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own screens opened by action URLs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppActionUrlHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActionUrlManager actionUrls() {
        // Creating the routing activity starts the splash at once, so the started-activity queue
        // is cleared to leave only what the tested URL starts.
        ActionUrlManager manager = Robolectric.buildActivity(RoutingActivity.class).create().get().actionUrlManager;
        shadowOf(app).clearNextStartedActivities(); // the routing activity handed over to the splash
        return manager;
    }

    @Test
    public void feedbackLinkSendsTheMailWithTheFilledTemplates() throws Exception {
        assertTrue(actionUrls().handleActionUrl("pkapp:action/openFeedback"));
        // The mail intent may be started by posted work, so the queue is polled before it is read.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The subject is trimmed, so whitespace around the filled template does not fail the
        // check.
        assertEquals(app.getString(R.string.app_name) + " Android Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT).trim());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_version)));
    }

    @Test
    public void appInfoListsTheLicences() throws Exception {
        assertTrue(actionUrls().handleActionUrl("purple://app/info/open"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        RecyclerView notices = activity.findViewById(R.id.recycler_notices);
        // The licence list is filled after setup, so the adapter is polled until it holds at least
        // one item.
        assertTrue(waitFor(() -> notices.getAdapter().getItemCount() > 0));
    }

    @Test
    public void theConfiguredPluginsAreLoadedAtStart() {
        List<PurplePlugin> plugins = ((PurpleApplication) app).pluginManager.getByClass(PurplePlugin.class);
        // Exactly one plugin of that type must be loaded; a second configured plugin would fail
        // here.
        assertEquals(1, plugins.size());
        assertTrue(plugins.get(0) instanceof FirebaseCrashlyticsPlugin);
        assertTrue(FirebaseApp.getApps(app).isEmpty()); // no Firebase configuration here: Crashlytics stays off
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep plus a looper drain, about 5 seconds; the final check
        // decides the result, so a condition met in the last round still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
