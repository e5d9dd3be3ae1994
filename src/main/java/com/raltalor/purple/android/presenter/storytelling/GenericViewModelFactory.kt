package com.raltalor.purple.android.presenter.storytelling

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * A [ViewModelProvider.Factory] which returns the instance from a given [Provider] to initialize a [ViewModel].
 *
 * @param viewModelProvider a [Provider] of the [ViewModel].
 */
open class GenericViewModelFactory<Type : ViewModel>(private val viewModelProvider: Provider<@JvmSuppressWildcards Type>) : ViewModelProvider.Factory {

    /**
     * Returns the [ViewModel] object from the provider for the given [modelClass].
     *
     * @param modelClass the [Class] of the [ViewModel].
     *
     * @return the [ViewModel] from the provider.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted and the cast is unchecked, so if Type differs from the
        // requested class the error surfaces only where the caller uses the result.
        return viewModelProvider.get() as T
    }
}
