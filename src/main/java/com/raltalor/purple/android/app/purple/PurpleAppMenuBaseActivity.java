/*
 * Provides the shared navigation frame for app screens: a start-side drawer menu, a toolbar used
 * as the action bar, hiding of the system bars and handling of in-app action URLs. onCreate
 * inflates the layout and wires the toolbar, and a subclass must call setupDrawer before the
 * drawer toggle is used, because handleBack and showUpNavigation use drawerToggle and drawerLayout
 * without null checks. The activity is registered as an action-URL handler from onStart to onStop
 * and as a menu listener from onResume to onPause. handleActionUrl maps matching URLs onto the
 * drawer, sharing, fragment and browser methods here, and chrome, fullscreen and navigation
 * changes end in the abstract refreshMenuState.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.AppMenuActivity;
import com.raltalor.purple.android.app.FullscreenHost;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.ShareIntentProvider;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.menu.MenuController;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.layout.ScrimInsetsFrameLayout;
import com.raltalor.purple.android.app.purple.menu.AppMenuPresenter;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragment;
import com.raltalor.purple.android.app.purple.rating.RatingDialogFragment;
import com.raltalor.purple.android.app.purple.rating.RatingManager;
import com.raltalor.purple.android.app.purple.tracking.event.app.AppSharedEvent;
import com.raltalor.purple.android.app.purple.tracking.event.view.MenuEvent;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.commons.view.ViewHelper;

import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base activity providing basic functionality of handling the app side bar menu and necessary action bar
 * settings.
 */
public abstract class PurpleAppMenuBaseActivity extends PurpleBaseActivity implements ActionUrlHandler,
        FullscreenHost, MenuController.Listener, NavigationHost, DialogResultListener, AppMenuActivity {

    private static final Logger logger = LoggerFactory.getLogger(PurpleAppMenuBaseActivity.class);
    /**
     * Null until setupDrawer runs; the open, close, toggle and fullscreen methods check for null
     * and then do nothing or return false, while setHomeVisible and handleBack use it unchecked.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Created by setupDrawer; its open and close callbacks rebuild the options menu, and the open
     * callback also tracks a menu event.
     */
    protected androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Not assigned anywhere in this class, so it must already be set when onCreate reaches
     * registerListener.
     */
    protected MenuController menuController;
    /**
     * Asked in each onResume whether the rating dialog should be shown; not assigned in this
     * class.
     */
    RatingManager settings;
    /**
     * Builds the intent that share wraps in a chooser; not assigned in this class.
     */
    ShareIntentProvider shareProvider;
    /**
     * Read from resources in onCreate; when true the toolbar keeps the custom menu drawable and
     * every drawerToggle.syncState call is skipped.
     */
    boolean customMenuIconEnabled;
    /**
     * Set by hideChrome and showChrome just before refreshMenuState, so a subclass can read the
     * wanted state there.
     */
    protected boolean chromeVisible = true;
    private AppBarLayout appBarLayout;
    private FrameLayout contentContainer;
    private ImageView logoView;
    private ScrimInsetsFrameLayout scrimInsetsLayout;
    /**
     * Main-looper handler for the system-UI hide callbacks; showNavigation removes every pending
     * message from it.
     */
    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_menu_base);
        setupToolbar(findViewById(R.id.toolbar));

        appBarLayout = findViewById(R.id.layout_appbar);
        contentContainer = findViewById(R.id.container_content);
        logoView = findViewById(R.id.img_actionbar_logo);
        scrimInsetsLayout = findViewById(R.id.container_scrim_inset);

        // The color value 0 is ARGB with alpha 0, which is fully transparent.
        ActivityUtils.setStatusBarColor(this, 0);

        customMenuIconEnabled = getResources().getBoolean(R.bool.presenter_menu_custom_icon_enabled);
        // Registered here and again in each onResume; onPause and onDestroy unregister it.
        menuController.registerListener(this);

        // The navigation icon's drawable callback is the ImageButton that hosts it, and that
        // button gets a fixed id so it can be looked up by that id.
        if ((toolbar != null) && (toolbar.getNavigationIcon() != null)) {
            Drawable.Callback callback = toolbar.getNavigationIcon().getCallback();
            if (callback instanceof ImageButton) {
                ((ImageButton) callback).setId(R.id.left_side_panel_button);
            }

            // The drawable is swapped after the id is set, so the custom icon goes into the same
            // button.
            if (customMenuIconEnabled) {
                toolbar.setNavigationIcon(R.drawable.btn_presenter_menu);
            }
        }

        handler = new Handler(Looper.getMainLooper());
    }

    // the layout's toolbar is the action bar
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers onContentChanged, so the toolbar is set up here as well as by
        // the explicit call in onCreate, and again after any later content change.
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Action-URL handling is active from here until onStop; each start also re-reads the last
     * opened issue id and passes null to the menu when none is stored.
     */
    @Override
    protected void onStart() {
        // registered before the fragments start: the kiosk hands the link that started the app to the handlers
        actionUrlManager.addActionUrlHandler(this);
        super.onStart();
        // the menu offers the issue last opened in the reader
        kioskManager.getSession().getKeys().subscribe(id -> menuController.setCurrentIssue(id.orNull()),
                error -> logger.warn("Could not read the last opened issue", error));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering again after onPause unregistered it keeps menu callbacks flowing for each
        // resumed period.
        menuController.registerListener(this);

        // Checked on every resume; when true the rating dialog is added under
        // RatingDialogFragment.TAG.
        if (settings.shouldShowDialog()) {
            FragmentTransactions.addFragmentIfAbsent(getSupportFragmentManager(), RatingDialogFragment.TAG,
                    RatingDialogFragment::newInstance);
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so menu callbacks stop before the activity is paused.
        menuController.unregisterListener(this);

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Pairs with addActionUrlHandler in onStart; onDestroy repeats the removal.
        actionUrlManager.removeActionUrlHandler(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        actionUrlManager.removeActionUrlHandler(this);
        menuController.unregisterListener(this);

        // unregister ui visibility changed listener
        final Window window = getWindow();
        // The listener set in hideNavigation is a lambda that captures this activity, so it is
        // cleared from the decor view before the activity is destroyed.
        if (window != null) {
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setOnSystemUiVisibilityChangeListener(null);
            }
        }

        super.onDestroy();
    }

    /**
     * Opens the start drawer; returns true only when a drawer exists and was closed, and false
     * when the drawer is missing or already open.
     */
    public boolean showForbiddenDialog() {
        // open side menu only if not yet opened
        if ((drawerLayout != null) && !drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * Closes the start drawer when it is open and returns true; returns false when there is no
     * drawer or it is already closed; closeAppMenu, toggleDrawer and the menu-close action URL use
     * it.
     */
    @Override
    public boolean isFullscreen() {
        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(Gravity.START)) {
            // side menu is open, close it
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * Toggle the drawer: closes it when open, opens it otherwise.
     *
     * @return true if toggle possible
     */
    public boolean toggleDrawer() {
        // With a drawer present exactly one branch runs, and each returns true because it acts on
        // the opposite state, so false means only that setupDrawer has not run.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                return isFullscreen();
            }
            return showForbiddenDialog();
        }
        return false;
    }

    /**
     * Hides the chrome, means the toolbar and tabbar in case of the phone version.
     */
    public void hideChrome() {
        // refreshMenuState is abstract; the subclass applies chromeVisible to the actual views.
        chromeVisible = false;
        refreshMenuState();
    }

    /**
     * Shows the chrome, means the toolbar and tabbar in case of the phone version.
     */
    public void showChrome() {
        chromeVisible = true;
        refreshMenuState();
    }

    /**
     * Locking closed also closes an open drawer and blocks swiping it open until exitFullscreen
     * unlocks it; handleBack and finishWithTransition then skip the drawer.
     */
    @Override
    public void enterFullscreen() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            refreshMenuState();
        }
    }

    @Override
    public void exitFullscreen() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            refreshMenuState();
        }
    }

    @Override
    public void hideNavigation() {
        // hideNavigation and showNavigation mirror each other: the scrim is hidden or shown, the
        // system bars hidden or shown, and the visibility listener set or cleared.
        scrimInsetsLayout.hideScrim();

        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();

            // The first hide is posted to the main handler instead of running inline, and the
            // listener below hides the bars again 2000 ms after any system-UI visibility change,
            // such as the user swiping them back in.
            handler.post(() -> hideSystemUi(decorView));

            // register ui visibility changed listener
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUiDelayed(decorView, visibility));
        }
    }

    /**
     * hideSystemUi and hideSystemUiNow set the same flag; the first is used for the initial hide
     * and the second for the delayed re-hide.
     */
    private static void hideSystemUi(final View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private static void hideSystemUiNow(final View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The visibility value is not read, so every change schedules one more re-hide; showNavigation
     * cancels all of them.
     */
    private void hideSystemUiDelayed(final View decorView, final int visibility) {
        handler.postDelayed(() -> hideSystemUiNow(decorView), 2000L);
    }

    @Override
    public void showNavigation() {
        scrimInsetsLayout.showScrim();

        final Window window = getWindow();
        if (window != null) {
            final View decorView = window.getDecorView();

            // unregister ui visibility changed listener
            decorView.setOnSystemUiVisibilityChangeListener(null);

            // Dropping every pending message removes any hide already queued, which would
            // otherwise hide the bars again up to 2000 ms after they were shown; the listener is
            // cleared before the flag below so that this visibility change schedules nothing.
            handler.removeCallbacksAndMessages(null);

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void setNavigationState(boolean iconState, boolean backState) {
        // iconState becomes showIcon and backState becomes showTitle in applyTitleVisibility.
        applyTitleVisibility(iconState, backState);
    }

    @Override
    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public void hideActionBar() {
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Without the scrolling behavior the content is no longer offset below the app bar and
            // takes the space the hidden bar leaves; showActionBar does not restore it, and only
            // setHomeVisible(false) installs a new one.
            actionBar.hide();

            // remove the scrolling behavior from the content container
            final ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) layoutParams).setBehavior(null);
            }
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
    public void setToolbarVisible(final boolean visible) {
        // Only phones change; the toolbar's parent must be an AppBarLayout and its layout params
        // AppBarLayout.LayoutParams, because both casts are unchecked.
        if (toolbar != null && AndroidUtils.isPhone(this)) {
            final AppBarLayout parent = (AppBarLayout) toolbar.getParent();
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

            // Flag value 21 is SCROLL 1 + ENTER_ALWAYS 4 + SNAP 16: the toolbar scrolls off with
            // the content, returns as soon as the content scrolls back, and settles fully shown or
            // fully hidden.
            if (!visible) {
                // scroll | enter always | snap
                layoutParams.setScrollFlags(21);
            } else {
                // The bar is expanded before scrolling is turned off, since a toolbar that had
                // already scrolled away would otherwise stay off screen once its flags are 0.
                parent.setExpanded(true);
                // no scroll
                layoutParams.setScrollFlags(0);
            }

            // The params are set again so the changed scroll flags take effect.
            toolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Switches the app bar between the transparent home mode and the regular mode and sets whether the toolbar
     * lets clicks pass through.
     *
     * @param isHome Whether the home screen (== magazine list) is visible.
     */
    @Override
    public void setHomeVisible(final boolean isHome) {
        // On the home screen the toolbar lets clicks through to the content below; elsewhere it
        // handles them.
        if (toolbar instanceof ClickThroughToolbar) {
            ((ClickThroughToolbar) toolbar).setClickThrough(isHome);
        }

        // The cast is unchecked, so the content container's params must be CoordinatorLayout
        // params; drawerLayout is used without a null check, so setupDrawer must have run.
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams();
        // Home mode removes the elevation and the scrolling offset, so content starts behind the
        // bar, hides the logo and uses color 0 (fully transparent) for the app bar and the
        // status-bar background; invalidate redraws the drawer with that background.
        if (isHome) {
            androidx.core.view.ViewCompat.setElevation(appBarLayout, 0.0F);
            layoutParams.setBehavior(null);
            logoView.setVisibility(View.GONE);
            appBarLayout.setBackgroundColor(0);
            scrimInsetsLayout.hideScrim();
            drawerLayout.setStatusBarBackground(new ColorDrawable(0));
            drawerLayout.invalidate();
        } else {
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // 4dp app bar elevation
            final int height = (int) (4 * displayMetrics.density);
            // Worked number: at density 2.75 the elevation is (int)(4 * 2.75) = 11 px, and since
            // the cast truncates, density 1.5 gives 6 px.
            androidx.core.view.ViewCompat.setElevation(appBarLayout, height);
            // A fresh behavior is installed on each switch, which offsets the content below the
            // app bar again.
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            final int themeColor = androidx.core.content.ContextCompat.getColor(this,
                    R.color.app_actionbar_background_color);
            // The theme color is passed through withAlpha with 1.0F before use, and the scrim
            // hidden in home mode is shown again.
            final int backgroundColor = ColorUtils.withAlpha(themeColor, 1.0F);
            appBarLayout.setBackgroundColor(backgroundColor);
            scrimInsetsLayout.showScrim();
        }

    }

    @Override
    public void navigateWithOptions(final String url, boolean disableExternalLinks, boolean showTitlebar,
                                    boolean showAppLogo,
                                    boolean showStatusBar, boolean showNavigation,
                                    WebFragmentContext webFragmentContext) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so neither case opens
        // a browser.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The title argument is empty and the flag is inverted: disableExternalLinks false becomes
        // true for allowing external links in the browser activity.
        final Intent browserIntent = InAppBrowserActivity.createIntent(this, url, "", showTitlebar,
                showAppLogo, showStatusBar, showNavigation, !disableExternalLinks, webFragmentContext);
        startActivity(browserIntent);
    }

    @Override
    public boolean handleActionUrl(ActionUrl url) {
        boolean processed;

        final String urlString = url.getUri().toString();

        Matcher openMenuMatcher = PurpleUrlPatterns.menuOpenPattern.matcher(urlString);
        Matcher closeMenuMatcher = PurpleUrlPatterns.menuClosePattern.matcher(urlString);
        Matcher toggleMenuMatcher = PurpleUrlPatterns.menuTogglePattern.matcher(urlString);
        Matcher privacyManagerMatcher = PurpleUrlPatterns.privacyManagerOpenPattern.matcher(urlString);
        Matcher shareMatcher = PurpleUrlPatterns.shareAppOrIssuePattern.matcher(urlString);
        Matcher shareOrPageSharingDisabledMatcher = PurpleUrlPatterns.shareAppOrIssueOrPagePattern.matcher(urlString);

        // Sharing takes precedence over every other pattern, but only while sharing is enabled; a
        // share URL with sharing disabled falls through and returns false unless a later pattern
        // also matches it.
        processed = shareMatcher.matches() || shareOrPageSharingDisabledMatcher.matches();
        if (processed && config.isShareEnabled()) {
            share();
            return true;
        }

        // The drawer actions return the drawer method's own result, so opening an open drawer,
        // closing a closed one, or any of the three without a drawer reports the URL as unhandled.
        if (openMenuMatcher.matches()) {
            return showForbiddenDialog();
        } else if (closeMenuMatcher.matches()) {
            return isFullscreen();
        } else if (toggleMenuMatcher.matches()) {
            return toggleDrawer();
        } else if (privacyManagerMatcher.matches()) {
            addFragment(new PrivacyManagerDialogFragment());
            return true;
        }
        // An exact string comparison, not a pattern; the id arrives asynchronously and a missing
        // id opens nothing, yet the URL counts as handled at once.
        if (AppMenuPresenter.CURRENT_ISSUE_URL.equals(urlString)) {
            kioskManager.getSession().getKeys().subscribe(id -> openCurrentIssue(id.orNull()),
                    error -> logger.warn("Could not read the last opened issue", error));
            return true;
        }
        if (PurpleUrlPatterns.bookmarksOpenPattern.matcher(urlString).matches()) {
            addFragment(BookmarksFragment.newInstance());
            return true;
        }
        if (PurpleUrlPatterns.onboardingAppStartPattern.matcher(urlString).matches()) {
            HtmlOnboardingFragment.show(this);
            return true;
        }
        // a web page opens in the in-app browser, an external url in the browser
        if (PurpleUrlPatterns.httpUrlPattern.matcher(urlString).matches()) {
            // With the label query parameter stripped, the in-app browser opens with external
            // links allowed, the title bar, status bar and navigation shown, and no app logo.
            navigateWithOptions(withoutLabel(url.getUri()), false, true, false, true, true, new WebFragmentContext());
            return true;
        }
        final Matcher externalUrlMatcher = PurpleUrlPatterns.externalUrlOpenPattern.matcher(urlString);
        if (externalUrlMatcher.matches()) {
            // Group 1 holds the percent-encoded target; it is decoded, parsed, stripped of its
            // label and opened in a custom tab.
            ActivityUtils.openCustomTab(this, withoutLabel(android.net.Uri.parse(android.net.Uri.decode(externalUrlMatcher.group(1)))));
            return true;
        }


        // No pattern matched, so the URL is reported as not handled by this activity.
        return false;
    }

    @Override
    public void onDialogResult(final androidx.fragment.app.DialogFragment fragment, final int resultCode) {
        // Dialog results go to the kiosk manager only when it implements DialogResultListener;
        // otherwise they are dropped.
        if (kioskManager instanceof DialogResultListener) {
            ((DialogResultListener) kioskManager).onDialogResult(fragment, resultCode);
        }
    }

    /**
     * Must run before handleBack, showUpNavigation or setHomeVisible, which use drawerLayout or
     * drawerToggle unchecked; the drawer is looked up by R.id.drawer.
     */
    protected void setupDrawer() {
        drawerLayout = (DrawerLayout) ViewHelper.findView(this, R.id.drawer);

        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, R.string.open,
                R.string.close) {

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);

                // The options menu is rebuilt on each close and open; syncState is skipped with
                // the custom icon because it would put the toggle's own indicator back on the
                // toolbar.
                invalidateOptionsMenu();
                if (!customMenuIconEnabled) {
                    syncState();
                }
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                if (!customMenuIconEnabled) {
                    syncState();
                }
                // Each opening, whether by swipe, by button or in code, tracks one MenuEvent.
                tracker.trackViewEvent(new MenuEvent());
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Handle back button navigation: opens the side menu if the drawer toggle is active and the unlocked menu is
     * closed, otherwise performs the default back navigation.
     */
    protected void handleBack() {
        // Precondition: setupDrawer has run. With the indicator enabled and an unlocked, closed
        // drawer, back opens the menu; with the drawer already open it goes back.
        final boolean drawerToggleActive = drawerToggle.isDrawerIndicatorEnabled();
        // True when the drawer is unlocked, so in fullscreen, where it is locked closed, back
        // skips the menu and navigates back directly.
        final boolean drawerClosed = drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        final boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
        // first open the menu if it is closed and the drawer toggle feature is active
        if (drawerToggleActive && drawerClosed && !drawerOpen) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            onBackPressed();
        }
    }

    /**
     * Change the toolbar to have "up" instead of hamburger menu
     */
    protected void showUpNavigation() {
        // Afterwards the toolbar shows the up arrow without title text, and
        // setNavigationState(true, false) centers the logo and hides the title view.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setNavigationState(true, false);
        // As in the drawer callbacks, syncState is skipped when the custom icon is used.
        if (!customMenuIconEnabled) {
            drawerToggle.syncState();
        }
    }

    protected void finishWithTransition(TransitionType closeTransition) {
        // Unlike handleBack this accepts a missing drawer: both flags are then false and the
        // activity goes back directly.
        final boolean drawerPresent = drawerLayout != null;
        final boolean drawerClosed = drawerPresent && drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        final boolean drawerOpen = drawerPresent && drawerLayout.isDrawerOpen(Gravity.START);

        // first close the menu if it is open
        if (drawerClosed && drawerOpen) {
            // An open, unlocked drawer is only closed; the activity stays, and a further call is
            // needed to leave.
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Calls the parent class's back handling directly, bypassing any onBackPressed
            // override in a subclass.
            super.onBackPressed();
            if (closeTransition != TransitionType.NONE) {
                // The enter animation is fade_in and the exit animation comes from the transition
                // type; NONE keeps the default animations.
                overridePendingTransition(android.R.anim.fade_in, ActivityUtils.getExitAnimation(closeTransition));
            }
        }
    }

    /**
     * Cases: with showIcon false the logo is gone and the title visible; with showIcon and
     * showTitle both true the logo sits left of a visible title; with showIcon true and showTitle
     * false the logo is centered and the title gone. Both views must exist in the toolbar.
     */
    private void applyTitleVisibility(boolean showIcon, boolean showTitle) {
        if (toolbar != null) {
            final View icon = toolbar.findViewById(R.id.img_actionbar_logo);
            final View title = toolbar.findViewById(R.id.txt_actionbar_title);

            // Logo visibility depends on icon display parameter
            icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

            if (showIcon) {
                final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) icon.getLayoutParams();
                layoutParams.gravity = showTitle ? Gravity.LEFT
                        : Gravity.CENTER_HORIZONTAL;
                icon.setLayoutParams(layoutParams);
            }

            // Title visibility depends on icon and title settings
            title.setVisibility((showIcon && !showTitle) ? View.GONE : View.VISIBLE);
        }
    }

    private void openCurrentIssue(final String contentId) {
        // A null id, as orNull gives for an absent value, opens nothing; otherwise the page opens
        // with empty extras and a fade.
        if (contentId != null) {
            openPage(contentId, new Bundle(), TransitionType.FADE);
        }
    }

    /** The url without the menu entry's label that the action URLs add. */
    private static String withoutLabel(final android.net.Uri uri) {
        // Example: the query label=News&id=5&id=6 becomes id=5&id=6; the other parameters keep
        // their order and repeated values, and the path is unchanged.
        final android.net.Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"label".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    private void share() {
        // The chooser title comes from R.string.share; the share event is tracked once the chooser
        // is started, whether or not the user picks a target.
        startActivity(Intent.createChooser(shareProvider.createShareIntent(),
                getString(R.string.share)));
        tracker.trackActionEvent(new AppSharedEvent());
    }

    @Override
    public boolean onMenuEntrySelected(AppMenuEntry entry) {
        // Menu entries are never consumed here.
        return false;
    }


    @Override
    public void closeAppMenu() {
        // Closing the menu reuses isFullscreen, and its result is ignored.
        isFullscreen();
    }

    /**
     * Called after each chrome, fullscreen or drawer-lock change made in this class.
     */
    protected abstract void refreshMenuState();
}
