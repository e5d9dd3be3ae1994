/*
 * Follows the chain of started activities from the launcher intent for at most five screens. Each
 * intent's class is loaded by name, built and set up, and the main looper is advanced until the
 * activity starts another one or a dialog fragment holds a dialog. The screen's texts and those of
 * its dialogs are then printed, and the recorded start continues the chain. The backend is stopped
 * in a finally block even when a screen throws.
 */
package com.raltalor.purple.android.app.purple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.backend.BackendStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start on this machine (see README): the backend stand-in serves the data folder given as
 * {@code -Dpurple.data=<folder>}, the app starts under Robolectric from its launcher activity, and each screen it
 * reaches is printed (activity, dialogs, visible texts). Without that property it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String data = System.getProperty("purple.data");
        // Assume instead of assert: without the property the test is reported as skipped, not
        // failed.
        Assume.assumeTrue(data != null);
        BackendStandIn backend = new BackendStandIn(new File(data));
        backend.start(BackendStandIn.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when the package has no launcher activity, in
            // which case no screen is built.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Stops after five screens or as soon as an activity started nothing, since
            // getNextStartedActivity then yields null.
            for (int screen = 0; screen < 5 && intent != null; screen++) {
                Class<?> type;
                try {
                    // A target class that cannot be loaded ends the run with a message instead of
                    // an error.
                    type = Class.forName(intent.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    System.out.println("Screen " + intent.getComponent().getClassName() + ": not in the build yet");
                    return;
                }
                Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
                // Each round sleeps 100 ms and advances the looper by 200 ms: at most 5 s real and
                // 10 s simulated per screen.
                for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null && !hasDialog(activity); i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                }
                System.out.println("Screen " + type.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
                printTexts("  text: ", activity.getWindow().getDecorView());
                if (activity instanceof FragmentActivity) {
                    for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                        Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                        if (dialog != null) {
                            System.out.println("  dialog " + fragment.getClass().getSimpleName());
                            printTexts("    text: ", dialog.getWindow().getDecorView());
                        }
                    }
                }
                // Takes the recorded start and removes it, so the next round builds that activity.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    /**
     * True when any fragment of a FragmentActivity is a DialogFragment with a created dialog;
     * other activities never count.
     */
    private static boolean hasDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) return true;
        }
        return false;
    }

    /**
     * Prints each non-empty TextView depth-first, skipping the whole subtree of any view that is
     * not VISIBLE.
     */
    private static void printTexts(String prefix, View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
