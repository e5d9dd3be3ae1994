/*
 * Hosts an InAppBrowserFragment in its own activity and acts as that fragment's navigation host.
 * Callers build the launch intent with createIntent, and onCreate reads those extras back to
 * create the fragment; when the activity is recreated, the fragment already in the container is
 * kept. Toolbar setup runs in onContentChanged, which setContentView triggers. Opening content
 * first passes an access check and then starts the presenter activity, while navigating to another
 * URL starts a new instance of this activity. hideNavigation and showNavigation share one
 * main-thread handler that keeps re-hiding the system bars.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.view.ViewHelper;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppBrowserActivity extends PurpleBaseActivity implements NavigationHost, InAppBrowserFragment.BackListener {

    private static final Logger logger = LoggerFactory.getLogger(InAppBrowserActivity.class);

    /**
     * openPage checks access through it, and handleAccessResult reports denials back to it.
     */
    ObservableStore accessController;

    /**
     * Intent extra keys, written by createIntent and read back by onCreate; the two must use the
     * same keys.
     */
    private static final String EXTRA_APP_LOGO = "EXTRA_APP_LOGO";

    private static final String EXTRA_CONTROLS = "EXTRA_CONTROLS";

    private static final String EXTRA_STATUS_BAR = "EXTRA_STATUS_BAR";

    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String EXTRA_TITLE_BAR = "EXTRA_TITLE_BAR";

    private static final String EXTRA_URL = "EXTRA_URL";

    private static final String EXTRA_ALLOW_OPEN_EXTERNAL = "EXTRA_ALLOW_OPEN_EXTERNAL";

    private static final String EXTRA_WEB_FRAGMENT_CONTEXT = "EXTRA_WEB_FRAGMENT_CONTEXT";

    /**
     * Created at the end of onCreate; hideNavigation, the visibility listener and showNavigation
     * post to it or clear it, so they depend on onCreate having run.
     */
    private Handler handler;

    /**
     * Creates a {@link Intent}, which opens the {@link InAppBrowserActivity}.
     *
     * @param context                 the calling {@link android.content.Context}.
     * @param page                    the page to open
     * @param title                   the title of the page.
     * @param showTitleBar            Determines if the title bar is shown.
     * @param showAppLogo             Determines if the App logo is shown.
     * @param showStatusBar           Determines if the status bar is shown.
     * @param showControls            Determines if browser controls (navigation buttons) are shown.
     * @param allowOpenExternal       Determines if it is allowed to open external targets.
     * @return the {@link Intent} that opens the {@link InAppBrowserActivity}.
     */
    public static Intent createIntent(final Context context,
                                      final String page,
                                      final String title,
                                      final boolean showTitleBar,
                                      final boolean showAppLogo,
                                      final boolean showStatusBar,
                                      final boolean showControls,
                                      final boolean allowOpenExternal) {
        // A new default WebFragmentContext is passed, so intents from this overload always carry a
        // non-null context.
        return createIntent(context, page, title, showTitleBar, showAppLogo, showStatusBar, showControls, allowOpenExternal, new WebFragmentContext());
    }

    public static Intent createIntent(final Context context,
                                      final String page,
                                      final String title,
                                      final boolean showTitleBar,
                                      final boolean showAppLogo,
                                      final boolean showStatusBar,
                                      final boolean showControls,
                                      final boolean allowOpenExternal,
                                      final WebFragmentContext webFragmentContext) {
        final Intent intent = new Intent(context, InAppBrowserActivity.class);
        // A null title is simply not stored, so onCreate reads null for it and the fragment gets
        // no title.
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_URL, page);
        intent.putExtra(EXTRA_TITLE_BAR, showTitleBar);
        intent.putExtra(EXTRA_APP_LOGO, showAppLogo);
        intent.putExtra(EXTRA_STATUS_BAR, showStatusBar);
        intent.putExtra(EXTRA_CONTROLS, showControls);
        intent.putExtra(EXTRA_ALLOW_OPEN_EXTERNAL, allowOpenExternal);
        intent.putExtra(EXTRA_WEB_FRAGMENT_CONTEXT, webFragmentContext);
        return intent;
    }

    @Override
    protected void setPresenter(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveSkipLifecycle();
        setContentView(R.layout.activity_inapp_browser);

        ActivityUtils.setStatusBarColor(InAppBrowserActivity.this, ColorUtils.withAlpha(androidx.core.content.ContextCompat.getColor(
          InAppBrowserActivity.this,
          R.color.app_actionbar_background_color
        ), 1f));

        final androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is created only when the container is empty, because after recreation the
        // fragment manager restores the earlier one and adding another would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.container_web_fragment) == null) {
            final Intent intent = getIntent();
            final String title = intent.getStringExtra(EXTRA_TITLE);
            // The defaults apply when an extra is missing: title bar and status bar default to
            // shown, while logo, controls and external targets default to off.
            final InAppBrowserFragment webFragment = InAppBrowserFragment.newInstance(
              intent.getStringExtra(EXTRA_URL),
              title,
              intent.getBooleanExtra(EXTRA_TITLE_BAR, true),
              intent.getBooleanExtra(EXTRA_APP_LOGO, false),
              intent.getBooleanExtra(EXTRA_STATUS_BAR, true),
              intent.getBooleanExtra(EXTRA_CONTROLS, false),
              intent.getBooleanExtra(EXTRA_ALLOW_OPEN_EXTERNAL, false),
              true,
              intent.<WebFragmentContext>getParcelableExtra(EXTRA_WEB_FRAGMENT_CONTEXT)
            );
            // Links the fragment's back callback to onBack, so back out of the fragment closes
            // this activity.
            webFragment.setBackListener(this);
            fragmentManager.beginTransaction().replace(R.id.container_web_fragment, webFragment).commit();
        }

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // This runs during setContentView in onCreate, so the inherited toolbar field is set
        // before onCreate continues; it can still be null, which is why later code checks it.
        toolbar = (Toolbar) ViewHelper.findView(this, R.id.toolbar_inapp_browser_top);
        setupToolbar(toolbar);

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final Drawable upArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.btn_home_as_up_back);
            if (upArrow != null) {
                // SRC_ATOP keeps the arrow's shape and replaces its color with the action bar icon
                // color.
                upArrow.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.app_actionbar_icon_color), PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        }
        if (toolbar != null) {
            final int color = ColorUtils.withAlpha(androidx.core.content.ContextCompat.getColor(this, R.color.app_actionbar_background_color), 1.0f);
            toolbar.setBackgroundColor(color);
        }
    }

    @Override
    public void onBack() {
        // Finishing returns the user to whichever activity started this one.
        finish();
    }

    @Override
    public void setNavigationState(boolean canGoBack, boolean canGoForward) {
        // Only canGoBack is used: the logo shows when the page can go back and is removed from
        // layout otherwise.
        if (toolbar != null) {
            final View logo = toolbar.findViewById(R.id.img_actionbar_logo);
            if (logo != null) {
                logo.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * This host has no use for added fragments, so the call has no effect, as with setHomeVisible,
     * showPage(Bookmark) and setToolbarVisible.
     */
    @Override
    public void addFragment(Fragment fragment) {
        // do nothing
    }

    @Override
    public void setHomeVisible(boolean visible) {
        // do nothing
    }

    @Override
    public void hideActionBar() {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    @Override
    public void showActionBar() {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void hideNavigation() {
        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            // The hide is posted to the main looper, and the listener is attached afterwards so
            // that any later change of the bars schedules another hide.
            handler.post(() -> hideSystemUi(decorView));
            decorView.setOnSystemUiVisibilityChangeListener(visibility ->
              onSystemUiVisibilityChanged(decorView, visibility));
        }
    }

    private static void hideSystemUi(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private static void hideSystemBars(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * This fires on every visibility change, including the one the hide itself causes, and each
     * call queues another hide 2000 ms later.
     */
    private void onSystemUiVisibilityChanged(View decorView, int visibility) {
        // hide the system bars again shortly after they became visible
        handler.postDelayed(() -> hideSystemBars(decorView), 2000L);
    }

    @Override
    public void showPage(Bookmark item) {
        // do nothing
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        // do nothing
    }

    @Override
    public void showNavigation() {
        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();
            // The listener is removed and every pending hide is dropped before the bars are shown,
            // so neither a delayed hide nor the change made below can hide them again.
            decorView.setOnSystemUiVisibilityChangeListener(null);
            handler.removeCallbacksAndMessages(null);
            decorView.setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void showPage(final String title) {
        // TextUtils.isEmpty treats null and "" alike, so either one turns title display off, while
        // the up button is always enabled.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(!TextUtils.isEmpty(title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title);
    }

    @Override
    public void openPage(final String contentId,
                         final Bundle context,
                         final TransitionType transitionType) {
        // The access result arrives asynchronously: allowed content opens, a denial goes to the
        // access controller, and an error is only logged, so nothing opens.
        accessController.checkAccess(contentId).subscribe(
          (io.reactivex.functions.Consumer<Boolean>) allowed -> handleAccessResult(contentId, context, transitionType, allowed),
          (io.reactivex.functions.Consumer<Throwable>) throwable -> logAccessError(contentId, throwable)
        );
    }

    private void handleAccessResult(
      final String contentId,
      final Bundle context,
      final TransitionType transitionType, final Boolean allowed) throws Exception {
        if (allowed) {
            // An allowed id opens as a one-element list whose only entry is also the one shown
            // first.
            openPages(Collections.singletonList(contentId), contentId, context, transitionType);
        } else {
            accessController.onAccessDenied(contentId);
        }
    }

    private static void logAccessError(
      final String contentId, final Throwable throwable) throws Exception {
        // SLF4J treats the trailing Throwable as the exception to log, so contentId fills the
        // single placeholder and the stack trace is printed.
        logger.warn("Error while checking for access to open content with id {}:", contentId, throwable);
    }

    @Override
    public void openPages(
      final List<String> contentIds, final String openContentId, final Bundle context, final TransitionType transitionType) {
        final Intent intent = PurplePresenterActivity.createIntent(this, contentIds, openContentId, context, transitionType);
        // The transition type given to openPage travels both in the presenter intent and in the
        // start call.
        ActivityUtils.startActivityWithTransition(this, intent, transitionType);
    }

    @Override
    public void navigateWithOptions(final String url, final boolean disableExternalLinks, final boolean showTitlebar, final boolean showAppLogo, final boolean showStatusBar, final boolean showNavigation, final WebFragmentContext navigationContext) {
        // Null or empty URLs are ignored. Otherwise disableExternalLinks is inverted into
        // allowOpenExternal, showNavigation becomes showControls, and the title stays null; for
        // example, disableExternalLinks true gives allowOpenExternal false.
        if (!TextUtils.isEmpty(url)) {
            startActivity(createIntent(this, url, null, showTitlebar, showAppLogo, showStatusBar, showNavigation, !disableExternalLinks, navigationContext));
        }
    }

}
