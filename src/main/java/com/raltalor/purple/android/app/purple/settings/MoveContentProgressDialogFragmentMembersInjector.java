/*
 * Injects the view model factory into MoveContentProgressDialogFragment by assigning its public
 * settingsViewModelFactory field directly. The static method does the injection; the instance
 * holds a provider for that factory.
 */
package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import javax.inject.Provider;

public final class MoveContentProgressDialogFragmentMembersInjector {
    private final Provider<GenericViewModelFactory<MoveContentProgressDialogViewModel>> settingsViewModelFactoryProvider;

    public MoveContentProgressDialogFragmentMembersInjector(Provider<GenericViewModelFactory<MoveContentProgressDialogViewModel>> settingsViewModelFactoryProvider) {
        this.settingsViewModelFactoryProvider = settingsViewModelFactoryProvider;
    }

    public static void injectSettingsViewModelFactory(MoveContentProgressDialogFragment instance, GenericViewModelFactory<MoveContentProgressDialogViewModel> settingsViewModelFactory) {
        instance.settingsViewModelFactory = settingsViewModelFactory;
    }
}
