/*
 * Builds and holds a four-level Dagger dependency graph for the storytelling presenter: an
 * application component, an activity component made from it, a content-loader component made from
 * that, and an issue-pager component made from the content loader. Each lower level is a
 * non-static inner class. It therefore reads the providers of every enclosing level directly and
 * shares their cached instances, while creating its own providers for the objects it adds. Callers
 * go through the builders in order: builder(), activityComponentBuilder(), getBuilder(), then
 * issuePagerFragmentComponentBuilder(). Fragments then call the matching inject method, which
 * fills their fields by calling get() on these providers.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.commons.ConnectivityManagerFactory;
import com.raltalor.purple.android.commons.ContextFactory;
import com.raltalor.purple.android.commons.ResourcesFactory;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoaderFactory;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.PresenterFacade;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragmentViewModel;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelContentMembersInjector;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelContentPresenterFactory;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskEngine;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskFragmentInjector;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskPresenterFactory;
import com.raltalor.purple.android.presenter.storytelling.pageshare.MultiPageShareDialogFragment;
import com.raltalor.purple.android.presenter.storytelling.sharing.MultiPageShareMembersInjector;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

/**
 * Holds the application-level providers, which are assigned once per instance in initialize and
 * then read by every nested component built from this instance.
 */
public final class DaggerPresenterComponent implements PresenterComponent {
    /**
     * The nested components read connectivityProvider, applicationProvider, presenterModeProvider,
     * resourcesProvider and presenterProvider from here, so every activity, content and
     * issue-pager component built from this instance uses the same provider objects;
     * contextProvider and connectivityManagerProvider are only inputs inside initialize.
     */
    private Provider<com.raltalor.purple.android.commons.connectivity.ConnectivityService> connectivityProvider;
    private Provider<ConnectivityManager> connectivityManagerProvider;
    private Provider<Context> contextProvider;
    private Provider<Application> applicationProvider;
    private Provider<android.content.res.Resources> resourcesProvider;
    private Provider<StorytellingFragmentFactory> presenterProvider;
    private Provider<PresenterMode> presenterModeProvider;
    /**
     * Kept as a plain field as well as in presenterModeProvider: the fragment injectors pass this
     * value directly, while the issue-pager view model factory takes it through the provider.
     */
    private final PresenterMode presenterMode;

    /**
     * Private so a graph is only created through PresenterComponentBuilder, whose build has
     * already rejected a null or missing application or mode.
     */
    private DaggerPresenterComponent(StorytellingContentPresenterModule storytellingContentPresenterModule, Application application, PresenterMode presenterMode) {
        this.presenterMode = presenterMode;

        initialize(storytellingContentPresenterModule, application, presenterMode);
    }

    /**
     * Returns a fresh builder on each call, so each build() yields an independent graph with its
     * own cached singletons.
     */
    public static PresenterComponent.Builder builder() {
        return new PresenterComponentBuilder();
    }

    /**
     * Order matters here: each factory receives the provider objects passed to it at creation, so
     * a provider must be assigned before any factory that takes it, e.g. applicationProvider
     * before contextProvider, contextProvider before connectivityManagerProvider, and both before
     * connectivityProvider; reading a field that is still null would hand the factory a null
     * provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final StorytellingContentPresenterModule storytellingContentPresenterModule, final Application applicationParam, final PresenterMode presenterMode) {
        // DoubleCheck keeps the first value it creates, so every fragment injected from this graph
        // receives the same StorytellingFragmentFactory.
        this.presenterProvider = DoubleCheck.provider(StorytellingFragmentModuleProvideFactory.getInstance());
        // InstanceFactory returns the given application on every get(); the context, connectivity
        // manager, resources and issue-pager providers are built on top of it.
        this.applicationProvider = InstanceFactory.create(applicationParam);
        // The context and connectivity manager providers are not wrapped in DoubleCheck, so each
        // get() goes back to their factories; only connectivityProvider keeps the
        // ConnectivityService built from them.
        this.contextProvider = ContextFactory.create(this.applicationProvider);
        this.connectivityManagerProvider = ConnectivityManagerFactory.create(this.contextProvider);
        this.connectivityProvider = DoubleCheck.provider(ProvideConnectivityServiceFactory
                .create(storytellingContentPresenterModule,
                        this.applicationProvider,
                        this.connectivityManagerProvider));
        this.presenterModeProvider = InstanceFactory.create(presenterMode);
        this.resourcesProvider = ResourcesFactory.create(this.applicationProvider);
    }

    /**
     * Each call returns a new builder; because it is an inner class, the activity component it
     * builds is tied to this application graph and reuses its providers.
     */
    @Override
    public MultiIssueContentPresenterComponent.Builder activityComponentBuilder() {
        return new ActivityComponentBuilder();
    }

    @Override
    public void inject(StorytellingContentPresenter injectee) {
    }

    /**
     * Activity-level component, one per ActivityComponentBuilder.build(); the nested content and
     * issue-pager components read these fields directly, so kioskManagerProvider, kioskProvider
     * and the rest are shared by every component built under one activity component.
     */
    private final class ActivityComponentImpl implements MultiIssueContentPresenterComponent {
        private Provider<Activity> activityProvider;
        private Provider<IssueContentManager> kioskProvider;
        private Provider<List<String>> stringListProvider;
        private Provider<String> stringProvider;
        private Provider<KioskManager> kioskManagerProvider;
        private Provider<MultiIssueContentPresenterViewModel> viewModelProvider;
        private Provider<com.raltalor.purple.android.kiosk.KioskLifecycleManager> kioskServiceProvider;
        private Provider<com.raltalor.purple.android.presenter.TrackerRegistry> presenterFactoryProvider;
        private Provider<ByteStorage> appStateProvider;
        private Provider<IssueCleanupManager> kioskRepositoryProvider;
        private Provider<PluginLocator> pluginProvider;
        private Provider<com.raltalor.purple.android.kiosk.KioskService> kioskLoaderProvider;
        private Provider<PresenterFacade> presenterDependencyProvider;
        private Provider<IssueStore> appEventProvider;
        private Provider<com.raltalor.purple.android.app.config.AppConfig2> configProvider;
        private Provider<com.raltalor.purple.android.app.metadata.MetadataManager> appSettingsProvider;
        private Provider<NavigationRepository> menuProvider;
        private Provider<ActionUrlManager> actionUrlManagerProvider;

        private ActivityComponentImpl(MultiIssueContentPresenterModule multiIssueContentPresenterModuleParam, Activity activityParam) {
            initialize(multiIssueContentPresenterModuleParam, activityParam);
        }

        /**
         * Wraps the view-model provider in a new GenericViewModelFactory on each call; since that
         * provider is DoubleCheck-cached, every wrapper reaches the same
         * MultiIssueContentPresenterViewModel for this activity component.
         */
        private GenericViewModelFactory<MultiIssueContentPresenterViewModel> viewModelLazy() {
            return ViewModelLazyProvider.create(viewModelProvider);
        }

        /**
         * Every provider here is wrapped in DoubleCheck, so each object is made at most once per
         * activity component; viewModelProvider needs the kiosk manager, IssueContentManager and
         * the two string providers, and kioskRepositoryProvider needs kioskServiceProvider, so
         * those lines must stay below their inputs.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final MultiIssueContentPresenterModule multiIssueContentPresenterModuleParam, final Activity activityParam) {
            this.menuProvider = DoubleCheck.provider(ProvideMenuFactory.create(multiIssueContentPresenterModuleParam));
            this.actionUrlManagerProvider = DoubleCheck.provider(ProvideActionUrlManagerFactory.create(multiIssueContentPresenterModuleParam));
            this.kioskProvider = DoubleCheck.provider(ProvideIssueContentManagerFactory.create(multiIssueContentPresenterModuleParam));
            this.kioskManagerProvider = DoubleCheck.provider(ProvideKioskManagerFactory.create(multiIssueContentPresenterModuleParam));
            // Must be wrapped before the string-list and string providers, which receive it as an
            // input.
            this.activityProvider = InstanceFactory.create(activityParam);
            this.stringListProvider = DoubleCheck.provider(ProvideStringListFactory.create(multiIssueContentPresenterModuleParam, activityProvider));
            this.stringProvider = DoubleCheck.provider(ProvideStringFactory.create(multiIssueContentPresenterModuleParam, activityProvider));
            // Argument order follows the factory's parameters: kiosk manager, the
            // IssueContentManager held in kioskProvider, string list, then string.
            this.viewModelProvider = DoubleCheck.provider(PresenterFactory.create(kioskManagerProvider, kioskProvider, stringListProvider, stringProvider));
            this.kioskServiceProvider = DoubleCheck.provider(ProvideKioskServiceFactory.create(multiIssueContentPresenterModuleParam));
            this.presenterFactoryProvider = DoubleCheck.provider(ProvideTrackerRegistryFactory.create(multiIssueContentPresenterModuleParam));
            this.appStateProvider = DoubleCheck.provider(ProvideByteStorageFactory.create(multiIssueContentPresenterModuleParam));
            this.kioskRepositoryProvider = DoubleCheck.provider(ProvideIssueCleanupManagerFactory.create(multiIssueContentPresenterModuleParam, kioskServiceProvider));
            this.pluginProvider = DoubleCheck.provider(ProvidePluginLocatorFactory.create(multiIssueContentPresenterModuleParam));
            this.kioskLoaderProvider = DoubleCheck.provider(ProvideKioskLoaderFactory.create(multiIssueContentPresenterModuleParam));
            this.presenterDependencyProvider = DoubleCheck.provider(ProvidePresenterFacadeFactory.create(multiIssueContentPresenterModuleParam));
            this.appEventProvider = DoubleCheck.provider(ProvideIssueStoreFactory.create(multiIssueContentPresenterModuleParam));
            this.configProvider = DoubleCheck.provider(ProvideAppConfigFactory.create(multiIssueContentPresenterModuleParam));
            this.appSettingsProvider = DoubleCheck.provider(ProvideMetadataManagerFactory.create(multiIssueContentPresenterModuleParam));
        }

        /**
         * The fragment's injected fields are only set once this call returns, so it has to run
         * before the fragment reads any of them.
         */
        @Override
        public void inject(MultiIssueContentPresenterFragment fragment) {
            injectFragmentMembers(fragment);
        }

        /**
         * Each call gives a fresh builder, so each content component gets its own cached bundle
         * loader, strings and kiosk view model.
         */
        @Override
        public ContentLoaderComponent.Builder getBuilder() {
            return new ContentComponentBuilder();
        }

        /**
         * Calls get() on each provider at injection time, so cached objects are created on the
         * first fragment injected; presenterMode comes straight from the outer field, and the view
         * model is passed as a factory wrapper rather than an instance.
         */
        private MultiIssueContentPresenterFragment injectFragmentMembers(MultiIssueContentPresenterFragment instance) {
            MultiIssueContentPresenterFragmentMembersInjector.injectFragmentFactory(instance, presenterProvider.get());
            MultiIssueContentPresenterFragmentMembersInjector.injectMenu(instance, menuProvider.get());
            MultiIssueContentPresenterFragmentMembersInjector.injectActionUrlManager(instance, actionUrlManagerProvider.get());
            MultiIssueContentPresenterFragmentMembersInjector.injectPresenterMode(instance, presenterMode);
            MultiIssueContentPresenterFragmentMembersInjector.injectKioskManager(instance, kioskProvider.get());
            MultiIssueContentPresenterFragmentMembersInjector.injectPresenterHolder(instance, viewModelLazy());
            return instance;
        }

        /**
         * Collects the two required inputs for a content component; each setter rejects null at
         * once through checkNotNull, and build throws IllegalStateException if either value was
         * never set.
         */
        private final class ContentComponentBuilder implements ContentLoaderComponent.Builder {
            private ContentLoaderModule contentModule;
            private String contentId;

            @Override
            public ContentComponentBuilder contentLoaderModule(final ContentLoaderModule contentModule) {
                this.contentModule = Preconditions.checkNotNull(contentModule);
                return this;
            }

            @Override
            public ContentComponentBuilder bindIssueId(final String contentId) {
                this.contentId = Preconditions.checkNotNull(contentId);
                return this;
            }

            @Override
            public ContentLoaderComponent build() {
                Preconditions.checkBuilderRequirement(this.contentModule, ContentLoaderModule.class);
                Preconditions.checkBuilderRequirement(this.contentId, String.class);
                return new ContentComponentImpl(this.contentModule, this.contentId);
            }
        }

        /**
         * Content-level component, one per ContentComponentBuilder.build(); its bundle loader, the
         * three string providers and the kiosk view model are cached per instance, while
         * everything else comes from the enclosing activity and application components.
         */
        private final class ContentComponentImpl implements ContentLoaderComponent {
            private Provider<com.raltalor.purple.android.commons.view.webview.ContentBundleLoader> webViewProvider;
            private Provider<String> urlProvider;
            private Provider<String> pathProvider;
            private Provider<KioskEngine> kioskPresenterProvider;
            private Provider<String> titleProvider;
            private Provider<ChannelArticleContentLoaderFragmentViewModel> channelsPresenterProvider;

            private ContentComponentImpl(ContentLoaderModule contentModuleParam, String contentId) {
                initialize(contentModuleParam, contentId);
            }

            /**
             * Wraps the DoubleCheck provider, so every wrapper from one content component reaches
             * the same KioskEngine.
             */
            private GenericViewModelFactory<KioskEngine> kioskPresenterLazy() {
                return ViewModelLazyProvider.create(kioskPresenterProvider);
            }

            private GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel> channelsPresenterLazy() {
                return ViewModelLazyProvider.create(channelsPresenterProvider);
            }

            /**
             * webViewProvider and the three string providers must exist before
             * kioskPresenterProvider and channelsPresenterProvider, which take them as inputs; the
             * kiosk manager, IssueContentManager, byte storage, tracker registry and kiosk loader
             * providers come from the activity component, and connectivityProvider comes from the
             * application component.
             */
            @SuppressWarnings("unchecked")
            private void initialize(final ContentLoaderModule contentModuleParam, final String contentId) {
                this.webViewProvider = DoubleCheck.provider(ProvideContentBundleLoaderFactory.create(contentModuleParam, ContentBundleLoaderFactory.getInstance()));
                this.titleProvider = DoubleCheck.provider(ProvideIssueIdFactory.create(contentModuleParam));
                this.urlProvider = DoubleCheck.provider(ProvideContentIdFactory.create(contentModuleParam));
                this.pathProvider = DoubleCheck.provider(ProvideContentNameFactory.create(contentModuleParam));
                // Argument order follows the factory's parameters: kiosk manager, bundle loader,
                // IssueContentManager, byte storage, tracker registry, then the title, url and
                // path providers.
                this.kioskPresenterProvider = DoubleCheck.provider(KioskPresenterFactory.create(kioskManagerProvider, this.webViewProvider,
                        kioskProvider, appStateProvider, presenterFactoryProvider, titleProvider, urlProvider, pathProvider));

                // Not cached: every request creates a new view model
                this.channelsPresenterProvider =
                        ChannelContentPresenterFactory.newInstance(kioskManagerProvider, this.webViewProvider, kioskProvider, kioskLoaderProvider,
                                connectivityProvider, titleProvider);
            }

            @Override
            public void inject(KioskIssueContentLoaderFragment fragment) {
                injectKioskFragment(fragment);
            }

            @Override
            public void inject(ChannelArticleContentLoaderFragment fragment) {
                injectChannelFragment(fragment);
            }

            @Override
            public IssuePagerFragmentComponent.Builder issuePagerFragmentComponentBuilder() {
                return new IssuePagerComponentBuilder();
            }

            /**
             * Fills the base-class field first, then the kiosk fragment's own fields; the kiosk
             * view model is passed as a lazy factory, while the other values are resolved now with
             * get().
             */
            private KioskIssueContentLoaderFragment injectKioskFragment(KioskIssueContentLoaderFragment instance) {
                BaseFragmentMembersInjector.injectStorytellingFragmentFactory(instance, presenterProvider.get());
                KioskFragmentInjector.injectEngine(instance, kioskServiceProvider.get());
                KioskFragmentInjector.injectKioskManager(instance, kioskManagerProvider.get());
                KioskFragmentInjector.injectPresenter(instance, presenterFactoryProvider.get());
                KioskFragmentInjector.injectContentSource(instance, kioskPresenterLazy());
                KioskFragmentInjector.injectKioskState(instance, kioskRepositoryProvider.get());
                return instance;
            }

            /**
             * Follows the same steps as injectKioskFragment, but adds the plugin locator and
             * passes the channel view model factory; both fragment types receive the same cached
             * StorytellingFragmentFactory, kiosk manager and tracker registry.
             */
            private ChannelArticleContentLoaderFragment injectChannelFragment(ChannelArticleContentLoaderFragment instance) {
                BaseFragmentMembersInjector.injectStorytellingFragmentFactory(instance, presenterProvider.get());
                ChannelContentMembersInjector.injectKioskFeature(instance, kioskServiceProvider.get());
                ChannelContentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
                ChannelContentMembersInjector.injectPresenter(instance, presenterFactoryProvider.get());
                ChannelContentMembersInjector.injectPlugin(instance, pluginProvider.get());
                ChannelContentMembersInjector.injectStorytelling(instance, channelsPresenterLazy());
                return instance;
            }

            /**
             * Requires only the storytelling module: a null module fails in issuePagerModule, and
             * a missing one fails in build.
             */
            private final class IssuePagerComponentBuilder implements IssuePagerFragmentComponent.Builder {
                private StorytellingModule fragmentModule;

                @Override
                public IssuePagerComponentBuilder issuePagerModule(final StorytellingModule fragmentModule) {
                    this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
                    return this;
                }

                @Override
                public IssuePagerFragmentComponent build() {
                    Preconditions.checkBuilderRequirement(this.fragmentModule, StorytellingModule.class);
                    return new IssuePagerComponentImpl(this.fragmentModule);
                }
            }

            /**
             * Issue-pager component nested inside a content component; its providers are cached
             * per instance, and it reaches outward for the activity-level providers and for
             * applicationProvider, presenterModeProvider and resourcesProvider from the
             * application component.
             */
            private final class IssuePagerComponentImpl implements IssuePagerFragmentComponent {
                private Provider<ContentProvider> contentProvider;
                private Provider<IssuePagerFragmentViewModel> issuePagerViewModelProvider;
                private Provider<ResourceStore> engineProvider;
                private Provider<SharingManager> presenterStorytellingProvider;
                private Provider<StorytellingConfig> storytellingConfigProvider;
                private Provider<IssueDataSource> stateProvider;
                private Provider<com.raltalor.purple.script.engine.AppConfiguration> analyticsProvider;

                private IssuePagerComponentImpl(StorytellingModule fragmentModuleParam) {
                    initialize(fragmentModuleParam);
                }

                /**
                 * Wraps the cached view-model provider, so every wrapper from this component
                 * reaches the same IssuePagerFragmentViewModel.
                 */
                private GenericViewModelFactory<IssuePagerFragmentViewModel> issuePagerViewModelLazy() {
                    return ViewModelLazyProvider.create(issuePagerViewModelProvider);
                }

                /**
                 * Order follows dependencies: contentProvider comes before engineProvider,
                 * stateProvider before the view model that takes it, and both engineProvider and
                 * analyticsProvider before storytellingConfigProvider, which also takes
                 * resourcesProvider and kioskServiceProvider from the outer components.
                 */
                @SuppressWarnings("unchecked")
                private void initialize(final StorytellingModule fragmentModuleParam) {
                    this.analyticsProvider = DoubleCheck.provider(StrategyFactory.create());
                    this.contentProvider = DoubleCheck.provider(ContentFactory.create(fragmentModuleParam, kioskProvider));
                    this.stateProvider = DoubleCheck.provider(ViewModelFactory.create(fragmentModuleParam, applicationProvider));
                    this.issuePagerViewModelProvider = DoubleCheck.provider(IssuePagerFragmentViewModelFactory.create(stateProvider, presenterDependencyProvider, presenterModeProvider, kioskManagerProvider, appEventProvider));
                    this.presenterStorytellingProvider = DoubleCheck.provider(PresenterFactory2.create(configProvider, kioskManagerProvider));
                    this.engineProvider = DoubleCheck.provider(BridgeFactory.create(fragmentModuleParam, contentProvider));
                    this.storytellingConfigProvider = DoubleCheck.provider(EngineFactory.create(fragmentModuleParam, applicationProvider, engineProvider, analyticsProvider, resourcesProvider, kioskServiceProvider));
                }

                @Override
                public void inject(IssuePagerFragment issuePagerFragment) {
                    injectPresenterFragment(issuePagerFragment);
                }

                @Override
                public void inject(MultiPageShareDialogFragment multiPageShareDialogFragment) {
                    injectPresenterComponent(multiPageShareDialogFragment);
                }

                /**
                 * Returns the activity-level metadata manager, so every issue-pager component
                 * under one activity component shares a single instance.
                 */
                @Override
                public com.raltalor.purple.android.app.metadata.MetadataManager metadataManager() {
                    return appSettingsProvider.get();
                }

                /**
                 * Built on the first call from the module, application, resource store, app
                 * configuration, resources and kiosk lifecycle manager, then cached for this
                 * component.
                 */
                @Override
                public StorytellingConfig storytellingConfig() {
                    return storytellingConfigProvider.get();
                }

                /**
                 * Resolves every dependency with get() at injection time except the view model,
                 * which is passed as a factory wrapper; presenterMode comes from the application
                 * component's field.
                 */
                private IssuePagerFragment injectPresenterFragment(IssuePagerFragment instance) {
                    PresenterMembersInjector.injectRepository(instance, analyticsProvider.get());
                    PresenterMembersInjector.injectStorytellingFragmentFactory(instance, presenterProvider.get());
                    PresenterMembersInjector.injectPresenterComponent(instance, presenterDependencyProvider.get());
                    PresenterMembersInjector.injectContentCache(instance, contentProvider.get());
                    PresenterMembersInjector.injectPresenterFactory(instance, presenterFactoryProvider.get());
                    PresenterMembersInjector.injectDataSource(instance, stateProvider.get());
                    PresenterMembersInjector.injectPresenterMode(instance, presenterMode);
                    PresenterMembersInjector.injectViewModelFactory(instance, issuePagerViewModelLazy());
                    PresenterMembersInjector.injectActionUrlManager(instance, actionUrlManagerProvider.get());
                    PresenterMembersInjector.injectStorytellingHelper(instance, presenterStorytellingProvider.get());
                    PresenterMembersInjector.injectKioskController(instance, kioskLoaderProvider.get());
                    return instance;
                }

                /**
                 * The share dialog receives the same IssueDataSource and SharingManager instances
                 * as any IssuePagerFragment injected by this component, since both come from its
                 * cached providers.
                 */
                private MultiPageShareDialogFragment injectPresenterComponent(MultiPageShareDialogFragment instance) {
                    MultiPageShareMembersInjector.injectDataSource(instance, stateProvider.get());
                    MultiPageShareMembersInjector.injectSharingManager(instance, presenterStorytellingProvider.get());
                    return instance;
                }
            }
        }
    }

    /**
     * An inner class of the application component, so the activity component it builds shares that
     * component's providers; the activity and module are checked for null in the setters and for
     * presence in build.
     */
    private final class ActivityComponentBuilder implements MultiIssueContentPresenterComponent.Builder {
        private MultiIssueContentPresenterModule multiIssueContentPresenterModuleParam;
        private Activity activityParam;

        @Override
        public ActivityComponentBuilder multiIssueContentPresenterModule(final MultiIssueContentPresenterModule multiIssueContentPresenterModuleParam) {
            this.multiIssueContentPresenterModuleParam = Preconditions.checkNotNull(multiIssueContentPresenterModuleParam);
            return this;
        }

        @Override
        public ActivityComponentBuilder bindActivity(final Activity activityParam) {
            this.activityParam = Preconditions.checkNotNull(activityParam);
            return this;
        }

        @Override
        public MultiIssueContentPresenterComponent build() {
            Preconditions.checkBuilderRequirement(this.activityParam, Activity.class);
            Preconditions.checkBuilderRequirement(this.multiIssueContentPresenterModuleParam, MultiIssueContentPresenterModule.class);
            return new ActivityComponentImpl(this.multiIssueContentPresenterModuleParam, this.activityParam);
        }
    }

    /**
     * Static because it runs before any component exists; build creates the
     * StorytellingContentPresenterModule itself, so callers set only the application and the
     * presenter mode.
     */
    private static final class PresenterComponentBuilder implements PresenterComponent.Builder {
        private Application application;
        private PresenterMode presenterMode;

        @Override
        public PresenterComponentBuilder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public PresenterComponentBuilder presenterMode(PresenterMode presenterMode) {
            this.presenterMode = Preconditions.checkNotNull(presenterMode);
            return this;
        }

        @Override
        public PresenterComponent build() {
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            Preconditions.checkBuilderRequirement(presenterMode, PresenterMode.class);
            return new DaggerPresenterComponent(new StorytellingContentPresenterModule(), application, presenterMode);
        }
    }
}
