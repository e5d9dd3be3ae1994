/*
 * Hosts one presenter's fragment and acts as that presenter's facade, tracker registry and screen.
 * In setPresenter, injection builds a subcomponent with PurplePresenterModule, which picks the
 * presenter by the intent's EXTRA_CONTENT_PRESENTER. onCreate finishes when there is no presenter;
 * otherwise it adds the fragment the presenter names, once. Most facade getters hand out services
 * held by the base class's kioskManager. Navigation requests start new activities or go through
 * the application when it is a KioskHost.
 */
package com.raltalor.purple.android.app.purple.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskHost;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.BasePresenter;
import com.raltalor.purple.android.presenter.PresenterFacade;
import com.raltalor.purple.android.presenter.ScreenPresenter;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.tracking.PresenterTrackingAction;
import com.raltalor.purple.android.presenter.tracking.PresenterTrackingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader: shows the content (issues or channel articles) of the given content ids in the fragment of the
 * presenter named by the intent ({@code EXTRA_CONTENT_PRESENTER}) or of the app's default presenter.
 */
public class PurplePresenterActivity extends PurpleBaseActivity implements ScreenPresenter, PresenterFacade, TrackerRegistry {

    public static final String EXTRA_CONTENT_IDS = "EXTRA_CONTENT_IDS";

    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    public static final String EXTRA_PAGE_ID = "EXTRA_PAGE_ID";

    public static final String EXTRA_TRANSITION_TYPE = "EXTRA_TRANSITION_TYPE";

    /**
     * Written by PurplePresenterActivityMembersInjector; a null value makes onCreate finish the
     * activity.
     */
    BasePresenter presenter;

    /**
     * Same as the six-argument overload with a null pageId, so the reader opens at the first or
     * saved page.
     */
    public static Intent createIntent(Context context, List<String> contentIds, String contentId, Bundle extras,
                                      TransitionType transitionType) {
        return createIntent(context, contentIds, contentId, null, extras, transitionType);
    }

    /**
     * Creates the intent that opens the given contents, at the content {@code contentId} and its page {@code pageId}
     * (an id or alias; null: the first page or the saved one).
     */
    public static Intent createIntent(Context context, List<String> contentIds, String contentId, String pageId,
                                      Bundle extras, TransitionType transitionType) {
        final Intent intent = new Intent(context, PurplePresenterActivity.class);
        if (extras != null) {
            // Caller extras go in first, so the EXTRA_ keys below overwrite any entries with the
            // same names.
            intent.putExtras(extras);
        }
        // The ids are copied into an ArrayList, the type putStringArrayListExtra requires.
        intent.putStringArrayListExtra(EXTRA_CONTENT_IDS, new ArrayList<>(contentIds));
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        intent.putExtra(EXTRA_TRANSITION_TYPE, transitionType);
        // Starting an activity from a non-activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void setPresenter(PurpleActivityComponent component) {
        // The module reads this activity's intent to choose the presenter, so the injected
        // presenter depends on EXTRA_CONTENT_PRESENTER.
        component.presenterActivityComponentBuilder()
                .purplePresenterModule(new PurplePresenterModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenter);
        setupToolbar(findViewById(R.id.toolbar));
        // The presenter has to be injected by this point; with none there is nothing to show, so
        // the activity closes.
        if (presenter == null) {
            finish();
            return;
        }
        // After a recreation the fragment manager restores the earlier fragment into the
        // container, so a new one is added only on the first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.container_presenter) == null) {
            // The class name comes from presenter.getToolbar().getName() and is instantiated
            // through the activity's FragmentFactory and class loader.
            final Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), presenter.getToolbar().getName());
            getSupportFragmentManager().beginTransaction().add(R.id.container_presenter, fragment).commit();
        }
    }

    /**
     * The activity serves as its own facade and tracker registry, so presenters reach services and
     * tracking through this object.
     */
    @Override
    public PresenterFacade getPresenterFacade() {
        return this;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public TrackerRegistry getTrackerRegistry() {
        return this;
    }

    @Override
    public void registerTracker(PresenterTrackingEvent event) {
        tracker.trackActionEvent(event);
    }

    @Override
    public void registerTracker(PresenterTrackingAction event) {
        tracker.trackViewEvent(event);
    }

    /**
     * This getter and the ones down to getKioskLifecycleManager return kioskManager or parts of
     * it.
     */
    @Override
    public ByteStorage getActionUrlManager() {
        return kioskManager.getSession();
    }

    @Override
    public ActionUrlManager getUrlManager() {
        return actionUrlManager;
    }

    @Override
    public NavigationRepository getMenu() {
        return kioskManager.getMenu();
    }

    @Override
    public PluginLocator getPluginLocator() {
        return kioskManager.getPlugins();
    }

    @Override
    public MetadataManager getMetadataManager() {
        return kioskManager.getTracking();
    }

    @Override
    public IssueStore getIssueStore() {
        return kioskManager.getAnalytics();
    }

    @Override
    public void refresh() {
        kioskManager.getKioskManager().refresh();
    }

    @Override
    public void addTracker(Bookmark bookmark) {
        // Saves through the same IssueStore that getIssueStore hands to presenters.
        getIssueStore().saveIssue(bookmark);
    }

    @Override
    public KioskService getKioskService() {
        return kioskManager.getStorage();
    }

    @Override
    public KioskManager getKioskManager() {
        return kioskManager.getKioskManager();
    }

    @Override
    public IssueContentManager getIssueContentManager() {
        return kioskManager.getDownloadManager();
    }

    @Override
    public KioskLifecycleManager getKioskLifecycleManager() {
        return kioskManager;
    }

    @Override
    public AppConfig2 getAppConfig() {
        return config;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void addFragment(Fragment fragment) {
        // Replaces the visible fragment and records the step, so Back restores the previous
        // fragment before leaving the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_presenter, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void setHomeVisible(boolean visible) {
        // Null when the activity has no support action bar; then this method and the two below do
        // nothing.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!visible);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            showActionBar();
        } else {
            hideActionBar();
        }
    }

    @Override
    public void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void showActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * The reader's navigation is only the action bar, so hiding or showing navigation hides or
     * shows the action bar.
     */
    @Override
    public void hideNavigation() {
        hideActionBar();
    }

    @Override
    public void showNavigation() {
        showActionBar();
    }

    @Override
    public void setNavigationState(boolean canGoBack, boolean canGoForward) {
        // the reader has no back/forward navigation of its own
    }

    @Override
    public void showPage(String title) {
        setTitle(title);
    }

    @Override
    public void showPage(Bookmark bookmark) {
        // Opens a new reader for just the bookmark's content, at its page, with the bookmark under
        // EXTRA_BOOKMARK; these extras carry no EXTRA_CONTENT_PRESENTER, so the new activity gets
        // the default presenter.
        final Bundle extras = new Bundle();
        extras.putParcelable("EXTRA_BOOKMARK", bookmark);
        final List<String> contentIds = new ArrayList<>(1);
        contentIds.add(bookmark.getContentId());
        // this is an Activity, so createIntent adds no new-task flag.
        startActivity(createIntent(this, contentIds, bookmark.getContentId(), bookmark.getPageId(), extras, TransitionType.FADE));
    }

    @Override
    public void openPage(String contentId, Bundle extras, TransitionType transitionType) {
        // Without a KioskHost application the request is dropped silently; openPages does the
        // same.
        if (getApplication() instanceof KioskHost) {
            ((KioskHost) getApplication()).openContent(this, contentId, extras, transitionType);
        }
    }

    @Override
    public void openPages(List<String> contentIds, String openContentId, Bundle extras, TransitionType transitionType) {
        if (getApplication() instanceof KioskHost) {
            ((KioskHost) getApplication()).openPresenter(this, contentIds, openContentId, extras, transitionType);
        }
    }

    @Override
    public void navigateWithOptions(String url, boolean disableExternalLinks, boolean showTitlebar, boolean showAppLogo,
                                    boolean showStatusBar, boolean showNavigation, WebFragmentContext webFragmentContext) {
        // TextUtils.isEmpty is true for null as well, so a null or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            startActivity(InAppBrowserActivity.createIntent(this, url, null, showTitlebar, showAppLogo, showStatusBar,
                    showNavigation, !disableExternalLinks, webFragmentContext));
        }
    }
}
