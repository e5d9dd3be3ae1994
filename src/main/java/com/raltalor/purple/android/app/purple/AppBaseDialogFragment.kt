/*
 * Base dialog fragment that injects dependencies from its host on attach and drops the
 * subscriptions held in startedSubscriptions when it stops. Subclasses implement performInjection
 * to receive the host's activity component.
 */
package com.raltalor.purple.android.app.purple

import android.content.Context

import com.raltalor.purple.android.commons.PurpleBaseDialogFragment

import io.reactivex.disposables.CompositeDisposable

abstract class AppBaseDialogFragment : PurpleBaseDialogFragment() {

    protected val startedSubscriptions: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so fields are already set when the base class's
        // attach logic runs.
        injectFromContext(context)
        super.onAttach(context)
    }

    override fun onStop() {
        // clear, unlike dispose, leaves the container usable, so subscriptions can be added again
        // after a restart.
        startedSubscriptions.clear()
        super.onStop()
    }

    private fun injectFromContext(context: Context) {
        // The cast throws ClassCastException if the host context does not implement
        // HasPurpleActivityComponent.
        val provider = context as HasPurpleActivityComponent
        val component = provider.purpleActivityComponent
        performInjection(component)
    }

    /** Clears the cache of the views looked up by id (Kotlin's synthetic view properties). */
    open fun clearViewCache() {}

    protected abstract fun performInjection(component: PurpleActivityComponent)
}
