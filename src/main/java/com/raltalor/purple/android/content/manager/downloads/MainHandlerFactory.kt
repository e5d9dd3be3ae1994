/*
 * Each call constructs a new Handler bound to the main looper, so work posted to it runs on the
 * main thread.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : Function0<Handler> {

    override fun invoke(): Handler = createMainHandler()

    fun createMainHandler(): Handler = Handler(Looper.getMainLooper())
}
