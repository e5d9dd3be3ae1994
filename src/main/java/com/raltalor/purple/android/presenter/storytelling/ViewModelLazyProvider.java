/*
 * Wraps a Provider of a ViewModel type in a new GenericViewModelFactory on each request, through
 * either an instance or the static create.
 */
package com.raltalor.purple.android.presenter.storytelling;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ViewModelLazyProvider<Type extends androidx.lifecycle.ViewModel> implements Factory {
    private final Provider<Type> provider;

    public ViewModelLazyProvider(final Provider<Type> provider) {
        this.provider = provider;
    }

    @Override
    public GenericViewModelFactory<Type> get() {
        return createLazy();
    }

    public GenericViewModelFactory<Type> createLazy() {
        return new GenericViewModelFactory<>(this.provider);
    }

    /**
     * Gives the same result as createLazy without needing an instance; the components above call
     * this form.
     */
    public static <Type extends androidx.lifecycle.ViewModel> GenericViewModelFactory<Type> create(final Provider<Type> provider) {
        return new GenericViewModelFactory<>(provider);
    }
}
