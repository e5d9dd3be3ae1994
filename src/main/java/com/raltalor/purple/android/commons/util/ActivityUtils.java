/*
 * Static helpers for activity-level UI work: starting activities with enter and exit animations,
 * tinting the status bar, hiding the soft keyboard and opening URLs in a custom tab. The
 * transition helpers build on each other. startActivityWithTransition maps a TransitionType to an
 * enter animation and hands off to startActivityWithAnimation or startActivityWithFade, and
 * getExitAnimation gives the matching exit animation for going back. The only state is the shared
 * logger.
 */
package com.raltalor.purple.android.commons.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.commons.R;
import com.raltalor.purple.android.commons.color.ColorUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActivityUtils {

    private ActivityUtils() {
        // empty
    }

    private static final Logger logger = LoggerFactory.getLogger(ActivityUtils.class);

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The color goes through ColorUtils.scaleRgb with factor 0.8 before it is applied.
            // Below Lollipop the method does nothing, because Window.setStatusBarColor does not
            // exist there.
            int darker = ColorUtils.scaleRgb(color, 0.8f);
            activity.getWindow().setStatusBarColor(darker);
        }
    }

    public static void startActivityWithFade(Activity activity, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, the animations travel in an options bundle and are also set with
            // overridePendingTransition right after starting; older releases get only the override
            // call.
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(intent, activityOptions.toBundle());
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Starts the activity that follows the splash screen and finishes the splash, so that back does not return to it.
     */
    public static void startActivityAndRemoveSplashFromBackStack(Activity splash, Intent intent) {
        startActivityWithFade(splash, intent);
        splash.finish();
    }

    public static void startActivityWithAnimation(Activity activity, Intent intent, int enterAnim, int exitAnim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(activity, enterAnim, exitAnim);
            activity.startActivity(intent, activityOptions.toBundle());
            activity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * @return the AppCompatActivity attached to this Fragment casted to an
     * AppCompatActivity
     * @throws UnsupportedOperationException
     * if the Activity is not an AppCompatActivity
     */
    public static AppCompatActivity getAppCompatActivity(Fragment fragment) {
        // When getActivity() returns null it also fails the instanceof test, so a detached
        // fragment throws here too.
        if (!(fragment.getActivity() instanceof AppCompatActivity)) {
            throw new UnsupportedOperationException("Not an AppCompatActivity");
        }
        return (AppCompatActivity) fragment.getActivity();
    }

    public static void startActivityWithTransition(Activity activity, Intent intent, TransitionType transition) {
        switch (transition) {
            // NONE goes through startActivityWithFade, so it animates with the platform fade pair
            // just as FADE does.
            case NONE:
                startActivityWithFade(activity, intent);
                break;
            case FADE:
                startActivityWithAnimation(activity, intent, android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case SLIDE_IN_LEFT:
                startActivityWithAnimation(activity, intent, R.anim.slide_in_left, android.R.anim.fade_out);
                break;
            case SLIDE_IN_TOP:
                startActivityWithAnimation(activity, intent, R.anim.slide_in_top, android.R.anim.fade_out);
                break;
            case SLIDE_IN_RIGHT:
                startActivityWithAnimation(activity, intent, R.anim.slide_in_right, android.R.anim.fade_out);
                break;
            case SLIDE_IN_BOTTOM:
                startActivityWithAnimation(activity, intent, R.anim.slide_in_bottom, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Gives the exit animation that mirrors each slide-in, for example SLIDE_IN_LEFT maps to
     * slide_out_left. NONE and any other value fall through to -1, which is not an animation
     * resource.
     */
    public static int getExitAnimation(TransitionType transition) {
        switch (transition) {
            case FADE:
                return android.R.anim.fade_out;
            case SLIDE_IN_LEFT:
                return R.anim.slide_out_left;
            case SLIDE_IN_TOP:
                return R.anim.slide_out_top;
            case SLIDE_IN_RIGHT:
                return R.anim.slide_out_right;
            case SLIDE_IN_BOTTOM:
                return R.anim.slide_out_bottom;
        }
        return -1;
    }

    public static void hideSoftInput(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            hideSoftInput(activity, currentFocus);
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens url in a custom tab that uses the app action bar color for its toolbar and shows the
     * page title, and adds each value in tags to the launch intent as an intent flag. Returns true
     * once the launch is issued, and false after logging a warning when no activity can handle the
     * intent; other exceptions propagate.
     */
    public static boolean openCustomTab(Activity activity, String url, int... tags) {
        try {
            int toolbarColor = androidx.core.content.ContextCompat.getColor(activity, R.color.app_actionbar_background_color);
            androidx.browser.customtabs.CustomTabsIntent customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder().setToolbarColor(toolbarColor).setShowTitle(true).build();
            if (tags != null && tags.length > 0) {
                for (int tag : tags) {
                    customTabsIntent.intent.addFlags(tag);
                }
            }
            customTabsIntent.launchUrl(activity, Uri.parse(url));
            return true;
        } catch (ActivityNotFoundException e) {
            logger.warn("Could not open url: {}", e.getMessage());
            return false;
        }
    }
}
