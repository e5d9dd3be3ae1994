/*
 * Hosts the issue preview screen. onCreate wires the activity into the application's kiosk context
 * and builds its dependency component, sets up the status bar, task description and content
 * transitions, then adds a KioskIssuePreviewFragment for the issue id from the intent. Each
 * onResume looks the issue up again and records a preview view event. As a KioskActivity it
 * ignores navigation and toolbar requests, forwards content opening to the application, opens web
 * links in InAppBrowserActivity, and turns addFragment into an activity result.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.purple.HasPurpleKioskActivityComponent;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskModule;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.tracking.events.issue.IssuePreviewViewEvent;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskIssuePreviewActivity extends AppCompatActivity
                                       implements KioskActivity, HasPurpleKioskActivityComponent {

    private static final Logger LOG = LoggerFactory.getLogger(KioskIssuePreviewActivity.class);

    /**
     * Set only in onCreate, and only when the application is a KioskHost whose lifecycle manager
     * is a PurpleKioskContext. onActivityResult, onResume and getKioskDelegate read it afterwards.
     */
    private PurpleKioskContext kioskContext;

    /**
     * Built in onCreate together with kioskContext; it stays null when no PurpleKioskContext was
     * found.
     */
    private PurpleKioskContextActivityComponent component;

    /**
     * Read from EXTRA_ISSUE_ID in onCreate, then used for the fragment, the tracking lookup and
     * log messages.
     */
    private String issueId;

    /**
     * Overload that passes on only the issue's id; the issue itself is looked up again by that id
     * in onResume.
     */
    public static Intent createIntent(final Context context, final Issue issue) {
        return createIntent(context, issue.getId());
    }

    /**
     * The EXTRA_ISSUE_ID key must match the key read in onCreate, which expects this extra to be
     * present.
     */
    public static Intent createIntent(final Context context, final String issueId) {
        final Intent intent = new Intent(context, KioskIssuePreviewActivity.class);
        intent.putExtra("EXTRA_ISSUE_ID", issueId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AndroidUtils.enableStrictMode(this);

        final Window window = getWindow();
        // Content transitions must be requested before setContentView adds content, so this runs
        // first, and only on API levels that support them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        final Application application = getApplication();
        // Injection runs before super.onCreate, which restores saved fragments, so restored
        // fragments can already reach the component.
        if (application instanceof KioskHost) {
            final KioskLifecycleManager kioskLifecycleManager =
                    ((KioskHost) application).getKioskLifecycleManager();
            if (kioskLifecycleManager instanceof PurpleKioskContext) {
                kioskContext = (PurpleKioskContext) kioskLifecycleManager;

                component = kioskContext.getPurpleKioskContextComponent().activityComponentBuilder()
                        .activity(this)
                        .module(new PurpleKioskModule(this, fragmentManager))
                        .build();

                component.inject(this);
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue_preview);

        // getExtras() is dereferenced directly, so the activity must be started with an intent
        // that carries extras, as createIntent builds it.
        issueId = getIntent().getExtras().getString("EXTRA_ISSUE_ID");

        // The action bar color, passed through withAlpha with 1.0f, is used both for the status
        // bar and for the task description below.
        final int color = ColorUtils.withAlpha(
                ContextCompat.getColor(this, R.color.app_actionbar_background_color), 1.0f);
        ActivityUtils.setStatusBarColor(this, color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String label = getString(R.string.app_name);
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            setTaskDescription(new ActivityManager.TaskDescription(label, icon, color));

            final TransitionInflater transitionInflater = TransitionInflater.from(this);

            window.setSharedElementEnterTransition(transitionInflater.inflateTransition(
                    R.transition.kiosk_to_preview_shared_elements_enter));
            window.setSharedElementReturnTransition(transitionInflater.inflateTransition(
                    R.transition.kiosk_to_preview_shared_elements_return));

            window.setEnterTransition(
                    transitionInflater.inflateTransition(R.transition.kiosk_to_preview_enter));
            window.setReturnTransition(
                    transitionInflater.inflateTransition(R.transition.kiosk_to_preview_return));

            // Holds back the enter and shared-element transitions until
            // startPostponedEnterTransition is called, so they do not start on their own when the
            // window appears.
            supportPostponeEnterTransition();
        }

        // After recreation the fragment manager has already restored the fragment into the
        // container, so adding it only when missing avoids a duplicate.
        if (fragmentManager.findFragmentById(R.id.container_fragment) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container_fragment, KioskIssuePreviewFragment.newInstance(issueId))
                    .commit();
        }

        // Registers the window with ViewServer. onResume marks it focused and onDestroy removes
        // it, so these calls stay paired.
        com.android.debug.hv.ViewServer.get((Context) this).addWindow(this);
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the kiosk context after the default handling, so it also sees results of
        // activities started from this screen.
        kioskContext.onKioskActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.android.debug.hv.ViewServer.get((Context) this).setFocusedWindow(this);

        final KioskNavigator kioskNavigator = kioskContext.getKioskProvider();
        // Tracking is skipped when the context has no navigator. Because the lookup runs on every
        // resume, coming back to the screen records another preview view event; lookup failures
        // are only logged.
        if (kioskNavigator != null) {
            kioskContext.getKioskManager()
                    .getIssueById(issueId)
                    .subscribe((Consumer<Issue>) (Issue issue) -> {
                        trackIssuePreview(kioskNavigator, issue);
                    }, (Consumer<Throwable>) throwable -> {
                        logTrackingError(throwable);
                    });
        }
    }

    /**
     * Declared with throws Exception to match RxJava's Consumer.accept, whose lambdas call it;
     * logTrackingError does the same.
     */
    private static void trackIssuePreview(final KioskNavigator kioskNavigator, final Issue issue)
            throws Exception {
        kioskNavigator.trackEvent(new IssuePreviewViewEvent(issue));
    }

    private void logTrackingError(final Throwable throwable) throws Exception {
        LOG.warn("Could not track issue preview view event for {}", issueId, throwable);
    }

    @Override
    protected void onDestroy() {
        com.android.debug.hv.ViewServer.get((Context) this).removeWindow(this);
        super.onDestroy();
    }

    @Override
    public KioskLifecycleManager getKioskDelegate() {
        // Returns null when onCreate could not obtain a PurpleKioskContext.
        return kioskContext;
    }

    @Override
    public void hideNavigation() {
        // nothing to do in the preview
    }

    @Override
    public void showNavigation() {
        // nothing to do in the preview
    }

    @Override
    public void hideActionBar() {
        // nothing to do in the preview
    }

    @Override
    public void showActionBar() {
        // nothing to do in the preview
    }

    @Override
    public void setNavigationState(final boolean back, final boolean forward) {
        // nothing to do in the preview
    }

    @Override
    public Toolbar getToolbar() {
        // The preview has no toolbar to hand out, so callers must handle null.
        return null;
    }

    @Override
    public void addFragment(final Fragment fragment) {
        // The fragment is not shown here. Instead, its class name and arguments are packed into an
        // OPEN_FRAGMENT intent, returned as result code 12, and the activity finishes through its
        // return transition, leaving the starting activity to act on the result.
        final String className = fragment.getClass().getName();
        final Bundle bundle = fragment.getArguments();

        final Intent intent = new Intent("OPEN_FRAGMENT");
        intent.putExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME", className);
        intent.putExtra("EXTRA_TARGET_FRAGMENT_ARGS", bundle);

        // Both flags are carried inside the result intent for whoever receives it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        setResult(12, intent);
        supportFinishAfterTransition();
    }

    @Override
    public void setToolbarVisible(final boolean visible) {
        // nothing to do in the preview
    }

    @Override
    public void setHomeVisible(boolean visible) {
        // nothing to do in the preview
    }

    @Override
    public void showPage(final String path) {
        // nothing to do in the preview
    }

    @Override
    public void openPage(
            final String path, final Bundle args, final TransitionType transitionType) {
        // Opening content is delegated to the application; when the application is not a
        // KioskHost, the call does nothing.
        if (getApplication() instanceof KioskHost) {
            ((KioskHost) getApplication()).openContent(
                    this, path, args, transitionType);
        }
    }

    @Override
    public void openPages(final List<String> pages, final String startPage, final Bundle args,
                          final TransitionType transitionType) {
        // Works like openPage for a list of pages with a start page, and likewise does nothing
        // when the application is not a KioskHost.
        if (getApplication() instanceof KioskHost) {
            ((KioskHost) getApplication()).openPresenter(
                    this, pages, startPage, args, transitionType);
        }
    }

    @Override
    public void showPage(final Bookmark bookmark) {
        throw new UnsupportedOperationException("Bookmarks are not supported inside preview");
    }

    @Override
    public void navigateWithOptions(final String url, final boolean disableExternalLinks,
                                    final boolean showTitlebar, final boolean showAppLogo,
                                    final boolean showStatusBar, final boolean showNavigation,
                                    final WebFragmentContext webFragmentContext) {
        // Null or empty URLs are ignored. The browser intent gets null as its second argument and
        // the negation of disableExternalLinks in place of that flag.
        if (!TextUtils.isEmpty(url)) {
            startActivity(InAppBrowserActivity.createIntent(this, url,
                    null, showTitlebar, showAppLogo, showStatusBar,
                    showNavigation, !disableExternalLinks, webFragmentContext));
        }
    }

    @Override
    public PurpleKioskContextActivityComponent getPurpleKioskContextActivityComponent() {
        // Null when onCreate did not build the component.
        return component;
    }
}
