/*
 * Assigns dependencies into an AppMenuFragment by writing straight to its fields, so the fragment
 * must already exist and those fields must be reachable from this package. The constructor keeps
 * four providers. Each static inject method takes an already resolved instance and sets one field,
 * with no null check, so a null argument simply clears that field.
 */
package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class AppMenuFragmentMembersInjector {

    private final Provider<TrackingManager> trackingProvider;

    private final Provider<ResourceManager> statusProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<GenericViewModelFactory<AppMenuPresenter>> storytellingProvider;

    public AppMenuFragmentMembersInjector(Provider<TrackingManager> trackingProvider, Provider<ResourceManager> statusProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<GenericViewModelFactory<AppMenuPresenter>> storytellingProvider) {
        this.trackingProvider = trackingProvider;
        this.statusProvider = statusProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.storytellingProvider = storytellingProvider;
    }

    /**
     * The value is stored in appResourcesManager, not in a field named after status.
     */
    public static void injectStatusManager(AppMenuFragment appMenuFragment, ResourceManager statusManager) {
        appMenuFragment.appResourcesManager = statusManager;
    }

    public static void injectActionUrlManager(AppMenuFragment appMenuFragment, ActionUrlManager actionUrlManager) {
        appMenuFragment.actionUrlManager = actionUrlManager;
    }

    /**
     * Despite the method name, it stores the view model factory in viewModelFactory and does not
     * create a presenter.
     */
    public static void injectStorytellingPresenter(AppMenuFragment appMenuFragment, GenericViewModelFactory<AppMenuPresenter> genericViewModelFactory) {
        appMenuFragment.viewModelFactory = genericViewModelFactory;
    }
}
