package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.rating.RatingDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteAllBookmarksDialogFragment;
import com.raltalor.purple.android.app.purple.bookmarks.DeleteBookmarkDialogFragment;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;

/**
 * The activity-scoped injector of the app's screens, a subcomponent of the {@link PurpleApplicationComponent}.
 */
public interface PurpleActivityComponent {

    void inject(ForceUpdateDialogFragment fragment);

    void inject(RatingDialogFragment fragment);

    void inject(DeleteBookmarkDialogFragment fragment);

    void inject(DeleteAllBookmarksDialogFragment fragment);

    void inject(PrivacyManagerDialogFragment fragment);

    void inject(AppInfoActivity activity);

}
