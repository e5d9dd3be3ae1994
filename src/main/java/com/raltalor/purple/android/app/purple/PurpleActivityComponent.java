/*
 * Lists what an activity-level injector fills in: one method for each screen, dialog, preference
 * or activity that takes its dependencies from it, plus builders for two child components. Callers
 * hand themselves in during their lifecycle, as PurpleAppBaseFragment does in onAttach and
 * subclasses of PurpleBaseActivity do in setPresenter before super.onCreate.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.rating.RatingDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteAllBookmarksDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragment;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragment;
import com.raltalor.purple.android.app.purple.settings.*;

/**
 * The activity-scoped injector of the app's screens, a subcomponent of the {@link PurpleApplicationComponent}.
 */
public interface PurpleActivityComponent {

    /**
     * The overload is chosen by the caller's compile-time type, so a caller must pass itself as
     * exactly one of the listed types.
     */
    void inject(ForceUpdateDialogFragment fragment);

    void inject(RatingDialogFragment fragment);

    /**
     * Unlike the inject methods, this returns a builder for a child component used by presenter
     * screens instead of filling in a given object.
     */
    PurplePresenterActivityComponent.Builder presenterActivityComponentBuilder();

    void inject(DeleteBookmarkDialogFragment fragment);

    void inject(DeleteAllBookmarksDialogFragment fragment);

    void inject(BookmarksFragment fragment);

    void inject(SplashActivity activity);

    void inject(PrivacyManagerDialogFragment fragment);

    void inject(AppInfoActivity activity);

    void inject(AppMenuFragment fragment);

    void inject(InAppBrowserFragment fragment);

    void inject(WebFragment fragment);

    void inject(InAppBrowserActivity activity);

    /**
     * The same pattern, for the child component of the kiosk screens.
     */
    PurpleKioskActivityComponent.Builder kioskActivityComponentBuilder();

    void inject(RoutingActivity activity);

    void inject(SettingsActivity activity);

    void inject(SettingsFragment fragment);

    /**
     * Named injectMembers, not inject like every other method here, so code that injects a
     * TrackingPreference must call it by this name.
     */
    void injectMembers(TrackingPreference preference);

    void inject(StoragePreference preference);

    void inject(MoveContentPreference preference);

    void inject(DeleteContentPreference preference);

    void inject(IssueCleanupPreference preference);

    void inject(IssueCleanupIssueCountPreference preference);

    void inject(MoveContentDialogFragment fragment);

    void inject(MoveContentProgressDialogFragment fragment);

    void inject(DeleteContentDialogFragment fragment);

    void inject(DeleteContentProgressDialogFragment fragment);

    /**
     * Written with its full name because the onboarding package is not imported above.
     */
    void inject(com.raltalor.purple.android.app.purple.onboarding.HtmlOnboardingFragment fragment);
}
