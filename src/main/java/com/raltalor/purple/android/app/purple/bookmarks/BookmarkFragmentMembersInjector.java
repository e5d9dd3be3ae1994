package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

public final class BookmarkFragmentMembersInjector {
    private final javax.a.a_2<TrackingManager> trackingManagerProvider;
    private final javax.a.a_2<NavigationRepository> navigationRepositoryProvider;
    private final javax.a.a_2<SharingManager> sharingManagerProvider;
    private final javax.a.a_2<AppConfig2> appConfigProvider;
    private final javax.a.a_2<GenericViewModelFactory<BookmarksPresenter>> viewModelFactoryProvider;

    public BookmarkFragmentMembersInjector(javax.a.a_2<TrackingManager> trackingManager, javax.a.a_2<NavigationRepository> navigationRepository, javax.a.a_2<SharingManager> sharingManager, javax.a.a_2<AppConfig2> appConfig, javax.a.a_2<GenericViewModelFactory<BookmarksPresenter>> genericViewModelFactory) {
        this.trackingManagerProvider = trackingManager;
        this.navigationRepositoryProvider = navigationRepository;
        this.sharingManagerProvider = sharingManager;
        this.appConfigProvider = appConfig;
        this.viewModelFactoryProvider = genericViewModelFactory;
    }

    public static void injectAppMenuManager(BookmarksFragment bookmarksFragment, NavigationRepository navigationRepository) {
        bookmarksFragment.appMenuManager = navigationRepository;
    }

    public static void injectSharingManager(BookmarksFragment bookmarksFragment, SharingManager sharingManager) {
        bookmarksFragment.sharingManager = sharingManager;
    }

    public static void injectConfigurationManager(BookmarksFragment bookmarksFragment, AppConfig2 appConfig) {
        bookmarksFragment.configurationManager = appConfig;
    }

    public static void injectViewModelFactory(BookmarksFragment bookmarksFragment, GenericViewModelFactory<BookmarksPresenter> genericViewModelFactory) {
        bookmarksFragment.viewModelFactory = genericViewModelFactory;
    }
}
