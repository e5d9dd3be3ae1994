/*
 * Implements Dagger's Factory for IssuePagerFragmentViewModel. It stores five providers and, on
 * each get(), reads one value from each and passes them to the view model constructor. The static
 * create method only wraps the constructor, so callers can build the factory without calling new.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.presenter.PresenterFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssuePagerFragmentViewModelFactory implements Factory<IssuePagerFragmentViewModel> {
    private final Provider<IssueDataSource> issueDataSourceProvider;
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<PresenterFacade> presenterProvider;
    private final Provider<PresenterMode> presenterModeProvider;
    private final Provider<IssueStore> issueStoreProvider;

    /**
     * The parameter order here (data source, presenter, mode, kiosk manager, issue store) differs
     * from the field declaration order. Both create and provideInstance follow this parameter
     * order.
     */
    public IssuePagerFragmentViewModelFactory(Provider<IssueDataSource> issueDataSourceProvider, Provider<PresenterFacade> presenterProvider, Provider<PresenterMode> presenterModeProvider, Provider<KioskManager> kioskManagerProvider, Provider<IssueStore> issueStoreProvider) {
        this.issueDataSourceProvider = issueDataSourceProvider;
        this.presenterProvider = presenterProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.issueStoreProvider = issueStoreProvider;
    }

    @Override
    public IssuePagerFragmentViewModel get() {
        return provideInstance();
    }

    public IssuePagerFragmentViewModel provideInstance() {
        // Each provider is queried on every call rather than when the factory is built. So every
        // view model gets whatever each provider yields at that moment, in the same order the
        // constructor above takes them.
        return new IssuePagerFragmentViewModel(issueDataSourceProvider.get(), presenterProvider.get(), presenterModeProvider.get(), kioskManagerProvider.get(), issueStoreProvider.get());
    }

    public static IssuePagerFragmentViewModelFactory create(Provider<IssueDataSource> issueDataSourceProvider, Provider<PresenterFacade> presenterProvider, Provider<PresenterMode> presenterModeProvider, Provider<KioskManager> kioskManagerProvider, Provider<IssueStore> issueStoreProvider) {
        return new IssuePagerFragmentViewModelFactory(issueDataSourceProvider, presenterProvider, presenterModeProvider, kioskManagerProvider, issueStoreProvider);
    }
}
