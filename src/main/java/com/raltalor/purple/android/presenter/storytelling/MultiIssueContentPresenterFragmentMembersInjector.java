/*
 * Writes dependencies straight into fields of MultiIssueContentPresenterFragment through one
 * static method per field, which needs those fields to be visible within this package. The
 * constructor only stores six providers of the same types. Method names do not all match the
 * fields they set: injectMenu sets appMenuManager, injectKioskManager sets issueContentManager and
 * injectPresenterHolder sets viewModelFactory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import javax.inject.Provider;

public final class MultiIssueContentPresenterFragmentMembersInjector {
    private final Provider<GenericViewModelFactory<MultiIssueContentPresenterViewModel>> presenterHolderProvider;
    private final Provider<StorytellingFragmentFactory> fragmentFactoryProvider;
    private final Provider<IssueContentManager> kioskProvider;
    private final Provider<NavigationRepository> menuProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<PresenterMode> presenterModeProvider;

    /**
     * Parameters come in a different order from the field declarations, so positional callers must
     * follow this list: fragment factory, menu, action URL manager, mode, content manager, view
     * model factory.
     */
    public MultiIssueContentPresenterFragmentMembersInjector(Provider<StorytellingFragmentFactory> fragmentFactoryProvider, Provider<NavigationRepository> menuProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<PresenterMode> presenterModeProvider, Provider<IssueContentManager> kioskProvider, Provider<GenericViewModelFactory<MultiIssueContentPresenterViewModel>> presenterHolderProvider) {
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.menuProvider = menuProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.kioskProvider = kioskProvider;
        this.presenterHolderProvider = presenterHolderProvider;
    }

    /**
     * Each inject method overwrites its field with no null check, so calling it twice keeps the
     * last instance.
     */
    public static void injectFragmentFactory(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, StorytellingFragmentFactory instance) {
        multiIssueContentPresenterFragment.storytellingFragmentFactory = instance;
    }

    public static void injectMenu(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, NavigationRepository instance) {
        multiIssueContentPresenterFragment.appMenuManager = instance;
    }

    public static void injectActionUrlManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, ActionUrlManager instance) {
        multiIssueContentPresenterFragment.actionUrlManager = instance;
    }

    public static void injectPresenterMode(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, PresenterMode instance) {
        multiIssueContentPresenterFragment.presenterMode = instance;
    }

    public static void injectKioskManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, IssueContentManager instance) {
        multiIssueContentPresenterFragment.issueContentManager = instance;
    }

    /**
     * The generic parameter ties this to a factory for MultiIssueContentPresenterViewModel; a
     * factory for another view model type will not compile here.
     */
    public static void injectPresenterHolder(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, GenericViewModelFactory<MultiIssueContentPresenterViewModel> instance) {
        multiIssueContentPresenterFragment.viewModelFactory = instance;
    }
}
