/*
 * Supplies Dispatchers.IO, the kotlinx pool meant for blocking file and network work, to code that
 * asks for a dispatcher.
 */
package com.raltalor.purple.android.content.manager.downloads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides the coroutine dispatcher.
 */
internal object DispatcherProvider : () -> CoroutineDispatcher {

    override operator fun invoke(): CoroutineDispatcher = Dispatchers.IO
}
