package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;

/**
 * The activity-scoped injector of the app's screens, a subcomponent of the {@link PurpleApplicationComponent}.
 */
public interface PurpleActivityComponent {

    void inject(ForceUpdateDialogFragment fragment);

    PurplePresenterActivityComponent.Builder presenterActivityComponentBuilder();
}
