package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.InitializationState
import io.reactivex.functions.Predicate

/**
 * RxJava Predicate that passes only INITIALIZED, so every other state is dropped from the stream.
 */
internal object InitializedStateFilter : Predicate<InitializationState> {
    /**
     * Determine if this [InitializationState] class is considered initialized.
     *
     * @return `true` if this state is [InitializationState.INITIALIZED], otherwise `false`.
     */
    override fun test(state: InitializationState) = state == InitializationState.INITIALIZED
}
