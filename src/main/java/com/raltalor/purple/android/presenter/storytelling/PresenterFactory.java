/*
 * Builds a new MultiIssueContentPresenterViewModel on each get call from four providers: a kiosk
 * manager, an issue content manager, a list of identifiers and a string.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<MultiIssueContentPresenterViewModel> {
    private final Provider<List<String>> identifiersProvider;
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<IssueContentManager> kioskProvider;
    private final Provider<String> stringProvider;

    /**
     * The static create and the constructor take the providers in the same order and do nothing
     * but store them.
     */
    public static PresenterFactory create(Provider<KioskManager> kioskManagerProvider, Provider<IssueContentManager> kioskProvider, Provider<List<String>> identifiersProvider, Provider<String> stringProvider) {
        return new PresenterFactory(kioskManagerProvider, kioskProvider, identifiersProvider, stringProvider);
    }

    public PresenterFactory(Provider<KioskManager> kioskManagerProvider, Provider<IssueContentManager> kioskProvider, Provider<List<String>> identifiersProvider, Provider<String> stringProvider) {
        this.kioskManagerProvider = kioskManagerProvider;
        this.kioskProvider = kioskProvider;
        this.identifiersProvider = identifiersProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public MultiIssueContentPresenterViewModel get() {
        // Every provider is asked again on each call, so whether instances are shared depends on
        // how those providers are scoped; the argument order must match the view model
        // constructor.
        return new MultiIssueContentPresenterViewModel(this.kioskManagerProvider.get(), this.kioskProvider.get(), this.identifiersProvider.get(), this.stringProvider.get());
    }
}
