/*
 * Assigns collaborators onto an already constructed BookmarksFragment by writing straight into its
 * fields. The constructor only stores five providers. The four static methods take already
 * resolved instances, so whoever calls them must run Provider.get() first. Each call overwrites
 * whatever the field held before, and the fragment must be injected before any of its code reads
 * these fields.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

public final class BookmarkFragmentMembersInjector {
    private final javax.inject.Provider<TrackingManager> trackingManagerProvider;
    private final javax.inject.Provider<NavigationRepository> navigationRepositoryProvider;
    private final javax.inject.Provider<SharingManager> sharingManagerProvider;
    private final javax.inject.Provider<AppConfig2> appConfigProvider;
    private final javax.inject.Provider<GenericViewModelFactory<BookmarksViewModel>> viewModelFactoryProvider;

    /**
     * Keeps each provider without calling get(), so no dependency is created while the injector is
     * being built.
     */
    public BookmarkFragmentMembersInjector(javax.inject.Provider<TrackingManager> trackingManager, javax.inject.Provider<NavigationRepository> navigationRepository, javax.inject.Provider<SharingManager> sharingManager, javax.inject.Provider<AppConfig2> appConfig, javax.inject.Provider<GenericViewModelFactory<BookmarksViewModel>> genericViewModelFactory) {
        this.trackingManagerProvider = trackingManager;
        this.navigationRepositoryProvider = navigationRepository;
        this.sharingManagerProvider = sharingManager;
        this.appConfigProvider = appConfig;
        this.viewModelFactoryProvider = genericViewModelFactory;
    }

    /**
     * The NavigationRepository goes into the field named appMenuManager; the parameter and field
     * names differ, but the assignment is direct.
     */
    public static void injectAppMenuManager(BookmarksFragment bookmarksFragment, NavigationRepository navigationRepository) {
        bookmarksFragment.appMenuManager = navigationRepository;
    }

    public static void injectSharingManager(BookmarksFragment bookmarksFragment, SharingManager sharingManager) {
        bookmarksFragment.sharingManager = sharingManager;
    }

    /**
     * The AppConfig2 instance lands in the fragment's configurationManager field.
     */
    public static void injectConfigurationManager(BookmarksFragment bookmarksFragment, AppConfig2 appConfig) {
        bookmarksFragment.configurationManager = appConfig;
    }

    /**
     * Stores the factory typed for BookmarksViewModel in the fragment's viewModelFactory field,
     * replacing any earlier value.
     */
    public static void injectViewModelFactory(BookmarksFragment bookmarksFragment, GenericViewModelFactory<BookmarksViewModel> genericViewModelFactory) {
        bookmarksFragment.viewModelFactory = genericViewModelFactory;
    }
}
