/*
 * Bridge object exposed to a WebView's JavaScript: each @JavascriptInterface method posts its
 * command to the main thread, where it runs on the bound BackgroundAudioService or waits in
 * pendingCommands until the service connects. Binding starts when the object is built; on
 * connection it subscribes to the status and progress streams and turns each update into a
 * JavaScript callback on the same web view. destroy must be called to drop queued work, dispose
 * the subscriptions and unbind.
 */
package com.raltalor.purple.android.app.audio

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import mu.KLogging
import org.json.JSONObject

/**
 * The `_media` JavaScript object of web views: binds the [BackgroundAudioService] and lets the page start, pause,
 * resume, stop and seek audio played in the background; status and progress go back to the page as
 * `window.purple.media._onStatusChanged(status)` and `window.purple.media._onProgress(progress)`.
 */
class MediaJavaScriptInterface(private val application: Application, private val webView: WebView) {

    private val handler = Handler(Looper.getMainLooper())

    private val subscriptions = CompositeDisposable()

    /**
     * Commands received while no service is bound; touched only on the main thread, by posted
     * runnables and connection callbacks, so it needs no locking.
     */
    private val pendingCommands = mutableListOf<(BackgroundAudioService) -> Unit>()

    private var service: BackgroundAudioService? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            logger.debug(OnServiceConnectedReference)
            val audioService = (binder as BackgroundAudioService.Binder).getService()
            service = audioService
            // Status updates are moved to the main thread before notifyStatus calls
            // evaluateJavascript on the web view.
            subscriptions.add(audioService.statusUpdates().observeOn(AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer(NotifyStatusReference(this@MediaJavaScriptInterface))))
            subscriptions.add(audioService.progressUpdates()
                .subscribe(PackageFunctionConsumer { progress -> notifyProgress(progress as BackgroundAudioService.Progress) }))
            // Replays queued commands in arrival order, then empties the list so none runs twice.
            pendingCommands.forEach { it(audioService) }
            pendingCommands.clear()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            logger.debug(OnServiceDisconnectedReference)
            // clear, unlike dispose, leaves the container usable for a later reconnection; with
            // service null, new commands queue again until then.
            subscriptions.clear()
            service = null
        }
    }

    /**
     * Binding with BIND_AUTO_CREATE happens during construction; the result is kept so destroy
     * unbinds only a connection that was made.
     */
    private val bound = application.bindService(
        DefaultBackgroundAudioService.createStartIntent(application), connection, Context.BIND_AUTO_CREATE)

    init {
        if (!bound) {
            logger.warn(CapturedStringSupplier("Could not bind the background audio service"))
        }
    }

    @JavascriptInterface
    fun startAudio(displayName: String, url: String) = withService { it.startAudio(displayName, url) }

    @JavascriptInterface
    fun pauseAudio() = withService { it.pauseAudio() }

    @JavascriptInterface
    fun resumeAudio() = withService { it.resumeAudio() }

    @JavascriptInterface
    fun stopAudio() = withService { it.stopAudio() }

    @JavascriptInterface
    fun seekTo(time: Long) = withService { it.seekTo(time) }

    @JavascriptInterface
    fun setPlaybackRate(rate: Float) = withService { it.playbackRate = rate }

    fun notifyStatus(status: BackgroundAudioService.Status) {
        // JSONObject.put with a null value stores no key, so a missing displayName or url is
        // simply absent; for example status PLAYING named Episode 1 calls _onStatusChanged with an
        // object holding status PLAYING, displayName Episode 1 and the url.
        val json = JSONObject().put("status", status.status).put("displayName", status.displayName).put("url", status.url)
        status.error?.let { json.put("error", JSONObject().put("type", it.type).put("message", it.message)) }
        webView.evaluateJavascript("window.purple.media._onStatusChanged($json);", null)
    }

    private fun notifyProgress(progress: BackgroundAudioService.Progress) {
        val json = JSONObject().put("position", progress.position).put("duration", progress.duration)
            .put("bufferedPosition", progress.bufferedPosition)
        webView.evaluateJavascript("window.purple.media._onProgress($json);", null)
    }

    /** Unbinds the service; the page's audio keeps playing while the service runs. */
    fun destroy() {
        // Removes posted commands not yet run, so none reaches the service after destroy.
        handler.removeCallbacksAndMessages(null)
        // After dispose, any subscription added by a later onServiceConnected is disposed at once.
        subscriptions.dispose()
        if (bound) {
            application.unbindService(connection)
        }
    }

    // JavaScript calls come on the web view's bridge thread; the player lives on the main thread
    private fun withService(command: (BackgroundAudioService) -> Unit) {
        // let returns Unit, never null, so the elvis branch queues the command only when no
        // service is bound.
        handler.post { service?.let(command) ?: pendingCommands.add(command) }
    }

    companion object : KLogging()
}
