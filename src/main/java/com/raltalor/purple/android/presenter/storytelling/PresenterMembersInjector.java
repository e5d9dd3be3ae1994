/*
 * Writes dependencies into an IssuePagerFragment's fields, one static method per field, each a
 * plain assignment with no null check. The eleven methods target eleven distinct fields, so they
 * can run in any order, and calling one again replaces the earlier value. The constructor keeps
 * eleven providers, but the static methods take ready values and need no instance of this class.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.script.engine.AppConfiguration;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.presenter.PresenterFacade;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

import javax.inject.Provider;

public final class PresenterMembersInjector {
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<ContentProvider> contentCacheProvider;
    private final Provider<KioskService> kioskControllerProvider;
    private final Provider<IssueDataSource> dataSourceProvider;
    private final Provider<TrackerRegistry> presenterFactoryProvider;
    private final Provider<PresenterFacade> presenterProvider;
    private final Provider<GenericViewModelFactory<IssuePagerFragmentViewModel>> viewModelProviderProvider;
    private final Provider<AppConfiguration> repositoryProvider;
    private final Provider<SharingManager> storytellingHelperProvider;
    private final Provider<PresenterMode> presenterModeProvider;
    private final Provider<StorytellingFragmentFactory> storytellingFragmentFactoryProvider;

    /**
     * Each argument is stored in the field of its own name. Only callers passing positional
     * arguments depend on this parameter order, which differs from the field declaration order.
     */
    public PresenterMembersInjector(Provider<AppConfiguration> repositoryProvider, Provider<StorytellingFragmentFactory> storytellingFragmentFactoryProvider, Provider<PresenterFacade> presenterProvider, Provider<ContentProvider> contentCacheProvider, Provider<TrackerRegistry> presenterFactoryProvider, Provider<IssueDataSource> dataSourceProvider, Provider<PresenterMode> presenterModeProvider, Provider<GenericViewModelFactory<IssuePagerFragmentViewModel>> viewModelProviderProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<SharingManager> storytellingHelperProvider, Provider<KioskService> kioskControllerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.storytellingFragmentFactoryProvider = storytellingFragmentFactoryProvider;
        this.presenterProvider = presenterProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.presenterFactoryProvider = presenterFactoryProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.viewModelProviderProvider = viewModelProviderProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.storytellingHelperProvider = storytellingHelperProvider;
        this.kioskControllerProvider = kioskControllerProvider;
    }

    /**
     * Target field names often differ from the method and parameter names. Here the
     * AppConfiguration lands in scriptEngine, so trace a value by the field written, not by the
     * method name.
     */
    public static void injectRepository(IssuePagerFragment instance, AppConfiguration repository) {
        instance.scriptEngine = repository;
    }

    public static void injectStorytellingFragmentFactory(IssuePagerFragment instance, StorytellingFragmentFactory storytellingFragmentFactory) {
        instance.storytellingFragmentFactory = storytellingFragmentFactory;
    }

    /**
     * The PresenterFacade passed as presenterComponent is stored in presenterContext.
     */
    public static void injectPresenterComponent(IssuePagerFragment instance, PresenterFacade presenterComponent) {
        instance.presenterContext = presenterComponent;
    }

    /**
     * The ContentProvider passed as contentCache is stored in purpleContentProvider.
     */
    public static void injectContentCache(IssuePagerFragment instance, ContentProvider contentCache) {
        instance.purpleContentProvider = contentCache;
    }

    /**
     * The TrackerRegistry passed as presenterFactory is stored in trackingService.
     */
    public static void injectPresenterFactory(IssuePagerFragment instance, TrackerRegistry presenterFactory) {
        instance.trackingService = presenterFactory;
    }

    /**
     * The IssueDataSource passed as dataSource is stored in issuePagerConfiguration.
     */
    public static void injectDataSource(IssuePagerFragment instance, IssueDataSource dataSource) {
        instance.issuePagerConfiguration = dataSource;
    }

    public static void injectPresenterMode(IssuePagerFragment instance, PresenterMode presenterMode) {
        instance.presenterMode = presenterMode;
    }

    /**
     * Takes the generic view model factory typed to IssuePagerFragmentViewModel, the same type
     * held by viewModelProviderProvider.
     */
    public static void injectViewModelFactory(IssuePagerFragment instance, GenericViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectActionUrlManager(IssuePagerFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    /**
     * The SharingManager is stored in sharingManager, though the method is named for a
     * storytelling helper.
     */
    public static void injectStorytellingHelper(IssuePagerFragment instance, SharingManager sharingManager) {
        instance.sharingManager = sharingManager;
    }

    /**
     * The KioskService, passed as kioskPurchasesManager, is stored in the field of that name, not
     * one named for a kiosk controller.
     */
    public static void injectKioskController(IssuePagerFragment instance, KioskService kioskPurchasesManager) {
        instance.kioskPurchasesManager = kioskPurchasesManager;
    }
}
