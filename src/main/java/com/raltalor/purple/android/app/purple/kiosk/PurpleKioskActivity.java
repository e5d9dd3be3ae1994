/*
 * Hosts the kiosk screen and forwards its work to a pluggable kiosk fragment. setPresenter builds
 * a kiosk component and injects this activity. On first creation, onCreate adds the fragment named
 * by the kiosk manager under the tag "kioskFragment" and may show onboarding. New intents and
 * activity results are passed on to that fragment when it exists. Opening content or a bookmark
 * first asks contentAccessManager asynchronously. When access is granted it starts
 * PurplePresenterActivity, when it is refused it calls onAccessDenied, and errors are only logged.
 * As a PresenterStore, it also keeps presenters in a map keyed by increasing indexes.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.ObservableStore;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppMenuBaseActivity;
import com.raltalor.purple.android.app.purple.PurpleKioskActivityComponent;
import com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragment;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.util.ActivityUtils;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskFragment;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;

import java.util.Collections;
import java.util.List;

import static com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns.shareAppOrIssueOrPagePattern;
import static com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns.shareAppOrIssuePattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kiosk activity that will run kiosk specific code.
 * <p>
 * It keeps a reference to a {@link KioskLifecycleManager} implementation.
 */
public class PurpleKioskActivity extends PurpleAppMenuBaseActivity implements KioskActivity,
        com.raltalor.purple.android.commons.presenter.PresenterStore {

    private static final Logger logger = LoggerFactory.getLogger(PurpleKioskActivity.class);

    /**
     * Built once in setPresenter from the parent component, with this activity wrapped in
     * KioskActivityModule.
     */
    private PurpleKioskActivityComponent kioskComponent;

    /**
     * Package-private so KioskActivityMembersInjector.injectAccessManager can assign it. It must
     * be set before openPage or showPage runs.
     */
    ObservableStore contentAccessManager;

    /**
     * Read only in onCreate, where it is passed to HtmlOnboardingFragment.showIfPending.
     */
    public androidx.lifecycle.ViewModelProvider.Factory onboardingViewModelFactory;

    /**
     * Create an intent for {@link PurpleKioskActivity}.
     *
     * @param context the context.
     * @return An intent to use for {@link PurpleKioskActivity}.
     */
    public static Intent createIntent(Context context) {
        // Passing null args means the intent carries no extras.
        return createIntent(context, null);
    }

    /**
     * Create an intent for {@link PurpleKioskActivity} with {@link Bundle} extras.
     *
     * @param context the context.
     * @return An intent to use for {@link PurpleKioskActivity}.
     */
    public static Intent createIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, PurpleKioskActivity.class);
        // A null bundle is skipped, so the resulting intent has only the component set.
        if (args != null) {
            intent.putExtras(args);
        }
        return intent;
    }

    @Override
    protected void setPresenter(PurpleActivityComponent parent) {
        this.kioskComponent = parent
                .kioskActivityComponentBuilder()
                .kioskActivityModule(new KioskActivityModule(this))
                .build();
        // Injection fills this activity's fields from the new component.
        this.kioskComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveSkipLifecycle();
        // Runs only on first creation. On a recreation the fragment manager restores the existing
        // kiosk fragment itself, so adding it again would stack a second copy.
        if (isFirstCreation(savedInstanceState)) {
            addKioskFragment();
            HtmlOnboardingFragment.showIfPending(this, onboardingViewModelFactory);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after the content view is set, so the drawer and up navigation are
        // configured only once their views exist.
        setupDrawer();
        showUpNavigation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the menu controller is hidden again after returning from another
        // screen.
        menuController.setVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the launch intent.
        setIntent(intent);
        KioskFragment kioskFragment = findKioskFragment();
        // The fragment may not exist yet, so forwarding is skipped when the tag lookup returns
        // null.
        if (kioskFragment != null) {
            kioskFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        KioskFragment kioskFragment = findKioskFragment();
        if (kioskFragment != null) {
            kioskFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu group 2 is shown only when the fragment back stack is empty. With one pushed entry,
        // its items are hidden.
        menu.setGroupVisible(2, getSupportFragmentManager().getBackStackEntryCount() == 0);
        // Returns false when every item is hidden, so an empty menu is not displayed.
        return super.onPrepareOptionsMenu(menu) && menu.hasVisibleItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button goes through handleBack rather than the default up handling.
        if (itemId == android.R.id.home) {
            handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key finishes the activity directly instead of popping
        // the fragment back stack.
        finishWithTransition(TransitionType.NONE);
    }

    @Override
    public boolean isHidden(final AppMenuEntry menuEntry) {
        final String id = menuEntry.getTargetUrl();
        // Either share pattern hides the entry while sharing is disabled in config. Any other
        // target URL is decided by the superclass.
        if (shareAppOrIssuePattern.matcher(id).matches()) {
            return !config.isShareEnabled();
        }
        if (shareAppOrIssueOrPagePattern.matcher(id).matches()) {
            return !config.isShareEnabled();
        }
        return super.isHidden(menuEntry);
    }

    @Override
    public KioskLifecycleManager getKioskDelegate() {
        return kioskManager;
    }

    @Override
    public void addFragment(Fragment fragment) {
        // Requires the kiosk fragment to be present, because findKioskFragment returns null
        // otherwise.
        findKioskFragment().onFragmentAdded(fragment);
    }

    @Override
    public void openPage(final String contentId, final Bundle extras, final TransitionType type) {
        // The check completes asynchronously. A true result opens the content, false calls
        // onAccessDenied, and an error is only logged.
        contentAccessManager
                .checkAccess(contentId)
                .subscribe(
                        hasAccess -> onAccessChecked(contentId, extras, type, hasAccess),
                        error -> onAccessCheckError(contentId, error)
                );
    }

    private void onAccessChecked(String contentId, Bundle extras, TransitionType type, Boolean isSuccess) throws Exception {
        if (isSuccess) {
            // Opens a single-item list with that same id selected.
            openPages(Collections.singletonList(contentId), contentId, extras, type);
        } else {
            contentAccessManager.onAccessDenied(contentId);
        }
    }

    private static void onAccessCheckError(String contentId, Throwable throwable) throws Exception {
        logger.warn("Error while checking for access to open content with id {}:", contentId, throwable);
    }

    @Override
    public void openPages(List<String> contentIds, String selectedId, Bundle extras, TransitionType type) {
        // The presenter activity receives the full id list and the selected id; the transition
        // type is used for both the intent and the start animation.
        Intent intent = PurplePresenterActivity.createIntent(this, contentIds, selectedId, extras, type);
        ActivityUtils.startActivityWithTransition(this, intent, type);
    }

    @Override
    public void showPage(final Bookmark bookmark) {
        final String contentId = bookmark.getContentId();
        // Same access flow as openPage, but a granted result opens the bookmarked page.
        contentAccessManager
                .checkAccess(contentId)
                .subscribe(
                        hasAccess -> onBookmarkAccessChecked(bookmark, contentId, hasAccess),
                        throwable -> onBookmarkAccessError(contentId, throwable)
                );
    }

    private void onBookmarkAccessChecked(Bookmark bookmark, String contentId, Boolean isSuccess) throws Exception {
        if (isSuccess) {
            // The bookmark's page id becomes the selection inside the content. The bookmark itself
            // travels in the extras under EXTRA_BOOKMARK, and the transition is always a fade.
            final String selectedId = bookmark.getPageId();
            final Bundle extras = new Bundle();
            extras.putParcelable("EXTRA_BOOKMARK", bookmark);
            Intent intent = PurplePresenterActivity.createIntent(this, Collections.singletonList(contentId), contentId, selectedId, extras, TransitionType.FADE);
            ActivityUtils.startActivityWithFade(this, intent);
        } else {
            contentAccessManager.onAccessDenied(contentId);
        }
    }

    private static void onBookmarkAccessError(String contentId, Throwable throwable) throws Exception {
        logger.warn("Error while checking for access to open bookmark for content with id {}:", contentId, throwable);
    }

    @Override
    protected void refreshMenuState() {
        // The drawer indicator and up button appear only when the start drawer is unlocked and the
        // chrome is visible. A locked drawer hides both, even while the chrome is shown.
        final boolean isMenuUnlocked = drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
        final boolean visible = isMenuUnlocked && chromeVisible;
        drawerToggle.setDrawerIndicatorEnabled(visible);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
        }
    }

    private void addKioskFragment() {
        // The fragment class comes from the kiosk manager, and its arguments are taken from the
        // current intent.
        Fragment fragment = Fragment.instantiate(
                this,
                kioskManager.getFragmentClass().getName(),
                KioskFragment.bundleFromIntent(getIntent())
        );
        // The "kioskFragment" tag is the only link findKioskFragment uses to find this fragment
        // later.
        getSupportFragmentManager().beginTransaction().add(R.id.container_content, fragment, "kioskFragment").commit();
    }

    /** The presenters of the kiosk's presenter fragments (the login screen), by their index. */
    private final java.util.Map<Long, com.raltalor.purple.android.commons.presenter.Presenter<?>> presenters = new java.util.HashMap<>();

    /**
     * Starts at 0 and only increases, so indexes are not reused while the activity lives.
     */
    private long nextPresenterIndex;

    @Override
    public long nextIndex() {
        // Post-increment returns the current value first: the first call yields 0 and the next
        // yields 1.
        return nextPresenterIndex++;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends com.raltalor.purple.android.commons.presenter.Presenter<?>> T getPresenter(long index) {
        // Returns null for an unknown index. The cast is unchecked, so a type mismatch surfaces as
        // a ClassCastException where the caller uses the result.
        return (T) presenters.get(index);
    }

    @Override
    public void putPresenter(long index, com.raltalor.purple.android.commons.presenter.Presenter<?> presenter) {
        // Putting at an existing index replaces the earlier presenter.
        presenters.put(index, presenter);
    }

    private KioskFragment findKioskFragment() {
        // Returns null when no fragment has the tag. The cast fails if the tagged fragment is not
        // a KioskFragment.
        return (KioskFragment) getSupportFragmentManager().findFragmentByTag("kioskFragment");
    }
}
